/*
 * Applies each color chosen in the picker dialog to its owning DialogInputText.
 */
package libs.viiddeeditor.ui.dialog;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

public class ColorChangeListener implements ColorPickerDialog.OnColorChangedListener {

	public final DialogInputText owner;

	public ColorChangeListener( DialogInputText dialogInputText ) {
		owner = dialogInputText;
	}

	@Override
	public void onColorChanged ( int col ) {
		// Stores the color, recolors the typed text and repaints the swatch, so all three stay the
		// same packed ARGB value.
		this.owner.textColor = col;
		this.owner.inputEdit.setTextColor( col );
		this.owner.colorView.setBackgroundColor( col );

	}
}
