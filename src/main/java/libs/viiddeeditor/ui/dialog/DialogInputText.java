/*
 * Collects styled text in a dialog and hands it back as a bitmap. The constructor inflates the
 * layout, sizes the scroll area and font grid to a quarter of the screen height and the square
 * buttons to an eighth of the screen width, and sets up the font adapter. onClick then changes the
 * single EditText directly: typeface style, alignment, size and, through a color picker created on
 * first use plus ColorChangeListener, color. The field itself therefore holds all the styling
 * until Apply renders it into an ARGB_8888 bitmap for the listener.
 */
package libs.viiddeeditor.ui.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.libs.andengine.ConfigScreen;

import com.renvomex.slideshowmaker.moviemaker.R;

import libs.viiddeeditor.ui.act.EditorBitmapListener;
import libs.viiddeeditor.ui.act.PhotoEditorAct;
import libs.viiddeeditor.ui.adp.FontAdapter;
import libs.viiddeeditor.ui.interfaces.IBitmap;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

public class DialogInputText extends Dialog implements View.OnClickListener {

	public IBitmap				bitmapListender;
	/**
	 * Side length of each square button, read once when the dialog is built; for example, a
	 * 1080-pixel-wide screen gives 1080 / 8 = 135.
	 */
	public int					buttonSize	= ConfigScreen.screenWidth / 8;
	/**
	 * Packed ARGB color where -1 is opaque white, matching the swatch's initial color; it seeds
	 * the color picker when the picker is first created.
	 */
	public int					textColor	= -1;
	public ColorPickerDialog	colorDialog;
	public int					scrollHeight;
	public View					colorView;
	public TextView				sizeText;
	public EditText				inputEdit;
	public PhotoEditorAct		activity;
	/**
	 * Current size passed to setTextSize, which treats it as scaled pixels; btnDown keeps it at 1
	 * or more, and btnUp has no upper limit.
	 */
	public int					textSize	= 24;
	public GridView				fontGrid;
	public ScrollView			scrollView;

	public DialogInputText( PhotoEditorAct activity, IBitmap listener ) {
		super( activity );
		// A quarter of the screen height, shared by the scroll view and the font grid; a
		// 1920-pixel-tall screen gives 480.
		this.scrollHeight = ConfigScreen.screenHeight / 4;
		this.bitmapListender = listener;
		this.activity = activity;
		getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.libphotoeditor_dialog_input_text_app );
		this.scrollView = (ScrollView) findViewById( R.id.scrollView );
		this.scrollView.getLayoutParams().height = this.scrollHeight;
		this.colorView = findViewById( R.id.viewColor );
		this.colorView.setBackgroundColor( -1 );
		this.sizeText = (TextView) findViewById( R.id.txtSize );
		((Button) findViewById( R.id.btnApply )).setOnClickListener( this );
		((Button) findViewById( R.id.btnNo )).setOnClickListener( this );
		((Button) findViewById( R.id.btnDown )).setOnClickListener( this );
		((Button) findViewById( R.id.btnUp )).setOnClickListener( this );
		// Every style, alignment and color button gets the same square size from buttonSize.
		RelativeLayout btnColor = (RelativeLayout) findViewById( R.id.btnColor );
		btnColor.setOnClickListener( this );
		btnColor.getLayoutParams().width = buttonSize;
		btnColor.getLayoutParams().height = buttonSize;
		RelativeLayout btnB = (RelativeLayout) findViewById( R.id.btnB );
		btnB.setOnClickListener( this );
		btnB.getLayoutParams().width = buttonSize;
		btnB.getLayoutParams().height = buttonSize;
		RelativeLayout btnI = (RelativeLayout) findViewById( R.id.btnI );
		btnI.setOnClickListener( this );
		btnI.getLayoutParams().width = buttonSize;
		btnI.getLayoutParams().height = buttonSize;
		RelativeLayout btnBI = (RelativeLayout) findViewById( R.id.btnBI );
		btnBI.setOnClickListener( this );
		btnBI.getLayoutParams().width = buttonSize;
		btnBI.getLayoutParams().height = buttonSize;
		RelativeLayout btnN = (RelativeLayout) findViewById( R.id.btnN );
		btnN.setOnClickListener( this );
		btnN.getLayoutParams().width = buttonSize;
		btnN.getLayoutParams().height = buttonSize;

		RelativeLayout btnLe = (RelativeLayout) findViewById( R.id.btnLe );
		btnLe.setOnClickListener( this );
		btnLe.getLayoutParams().width = buttonSize;
		btnLe.getLayoutParams().height = buttonSize;
		RelativeLayout btnCe = (RelativeLayout) findViewById( R.id.btnCe );
		btnCe.setOnClickListener( this );
		btnCe.getLayoutParams().width = buttonSize;
		btnCe.getLayoutParams().height = buttonSize;
		RelativeLayout btnRi = (RelativeLayout) findViewById( R.id.btnRi );
		btnRi.setOnClickListener( this );
		btnRi.getLayoutParams().width = buttonSize;
		btnRi.getLayoutParams().height = buttonSize;

		this.inputEdit = (EditText) findViewById( R.id.edtInput );
		this.inputEdit.addTextChangedListener( new TextWatcher() {

			@Override
			public void onTextChanged ( CharSequence arg0, int arg1, int arg2, int arg3 ) {
			}

			@Override
			public void beforeTextChanged ( CharSequence arg0, int arg1, int arg2, int arg3 ) {
			}

			@Override
			public void afterTextChanged ( Editable arg0 ) {
			}
		} );

		this.fontGrid = (GridView) findViewById( R.id.gridView );
		this.fontGrid.getLayoutParams().height = this.scrollHeight;
		this.fontGrid.setAdapter( new FontAdapter( activity, inputEdit ) );

		// Keeps the soft keyboard shown whenever the dialog's window has focus, so typing can
		// start at once.
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
	}

	@Override
	public void onClick ( View v ) {
		switch ( v.getId() ) {
		case R.id.btnApply:
			// Empty text closes the dialog without producing a bitmap.
			if ( this.inputEdit.getText().toString().length() != 0 ) {
				// setBackground exists from API 16 onward, and older versions fall back to
				// setBackgroundDrawable. Removing the background, cursor and selection keeps them
				// out of the rendered image.
				if ( Build.VERSION.SDK_INT >= 16 ) {
					this.inputEdit.setBackground( null );
				} else {
					this.inputEdit.setBackgroundDrawable( null );
				}
				this.inputEdit.setCursorVisible( false );
				this.inputEdit.setSelectAllOnFocus( false );
				this.inputEdit.setSelected( false );
				this.inputEdit.clearComposingText();
				// The bitmap matches the field's current size, and the field is laid out at origin
				// 0,0 with that size before drawing so the text lands inside the bitmap. The
				// listener must be an EditorBitmapListener, or the cast below throws.
				Bitmap bmp = Bitmap.createBitmap( this.inputEdit.getWidth(), this.inputEdit.getHeight(), Bitmap.Config.ARGB_8888 );
				Canvas canvas = new Canvas( bmp );
				this.inputEdit.layout( 0, 0, this.inputEdit.getWidth(), this.inputEdit.getHeight() );
				this.inputEdit.draw( canvas );
				((EditorBitmapListener) bitmapListender).onBitmapCreated( bmp );
			}
			dismiss();
			break;
		case R.id.btnNo:
			dismiss();
			break;
		case R.id.btnB:
			this.inputEdit.setTypeface( this.inputEdit.getTypeface(), Typeface.BOLD );
			break;
		case R.id.btnI:
			this.inputEdit.setTypeface( this.inputEdit.getTypeface(), Typeface.ITALIC );
			break;
		case R.id.btnBI:
			this.inputEdit.setTypeface( this.inputEdit.getTypeface(), Typeface.BOLD_ITALIC );
			break;
		case R.id.btnN:
			// A null typeface falls back to the default, dropping both the style and any typeface
			// set on the field.
			this.inputEdit.setTypeface( null );
			break;
		case R.id.btnLe:
			this.inputEdit.setGravity( Gravity.LEFT );
			break;
		case R.id.btnCe:
			this.inputEdit.setGravity( Gravity.CENTER );
			break;
		case R.id.btnRi:
			this.inputEdit.setGravity( Gravity.RIGHT );
			break;
		case R.id.btnColor:
			// The picker is built once, seeded with textColor at that moment, and reused on later
			// taps; its listener writes each chosen color back into this dialog.
			if ( this.colorDialog == null ) {
				this.colorDialog = new ColorPickerDialog( this.activity, this.textColor );
				this.colorDialog.a( true );
				this.colorDialog.setOnColorChangedListener( new ColorChangeListener( this ) );
			}
			this.colorDialog.show();
			break;
		case R.id.btnDown:
			// Only steps down while the result stays positive: from 2 it goes to 1, and at 1 it
			// stops.
			if ( this.textSize - 1 > 0 ) {
				this.textSize -= 1;
				this.sizeText.setText( new StringBuilder().append( "" ).append( this.textSize ).toString() );
				this.inputEdit.setTextSize( this.textSize );
			}
			break;
		case R.id.btnUp:
			this.textSize += 1;
			this.sizeText.setText( new StringBuilder().append( "" ).append( this.textSize ).toString() );
			this.inputEdit.setTextSize( this.textSize );
			break;
		}
	}
}
