package app.mediapicker;

import android.content.DialogInterface;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;

/**
 * "Cancel" button of FirstActivity's "Need Permissions" dialog: closes the dialog.
 */
public class CancelDialogListener implements DialogInterface.OnClickListener {
    public final FirstActivity activity;

    public CancelDialogListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
