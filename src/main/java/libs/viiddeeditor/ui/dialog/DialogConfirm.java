/*
 * Offers a three-way save prompt over the photo editor. Save and No forward to the inner listener
 * of an EditorConfirmListener, and Cancel only closes the dialog; every button dismisses it, with
 * or without a listener.
 */
package libs.viiddeeditor.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvomex.slideshowmaker.moviemaker.R;

import libs.viiddeeditor.ui.act.EditorConfirmListener;
import libs.viiddeeditor.ui.act.PhotoEditorAct;
import libs.viiddeeditor.ui.interfaces.OnDialogConfirm;

public class DialogConfirm extends Dialog implements View.OnClickListener {

	public OnDialogConfirm	listener;

	/**
	 * requestFeature has to come before setContentView, because Android rejects window features
	 * once content is set.
	 */
	public DialogConfirm( PhotoEditorAct activity, OnDialogConfirm listener ) {
		super( activity );
		this.listener = listener;
		getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.libphotoeditor_dialog_confirm_app );
		((TextView) findViewById( R.id.btnSave )).setOnClickListener( this );
		((TextView) findViewById( R.id.btnNo )).setOnClickListener( this );
		((TextView) findViewById( R.id.btnCancel )).setOnClickListener( this );
	}

	@Override
	public void onClick ( View v ) {
		switch ( v.getId() ) {
		case R.id.btnSave:
			if ( listener != null ) {
				// The listener must actually be an EditorConfirmListener, or this cast throws
				// ClassCastException.
				EditorConfirmListener list = (EditorConfirmListener) listener;
				list.getInner().onConfirmSave();
			}
			dismiss();
			break;
		case R.id.btnNo:
			if ( listener != null ) {
				EditorConfirmListener list = (EditorConfirmListener) listener;
				// No passes on the three values held by the EditorConfirmListener.
				list.getInner().onConfirmNo(list.getFirstArg(), list.getSecondArg(), list.getThirdArg());
			}
			dismiss();
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		}
	}
}
