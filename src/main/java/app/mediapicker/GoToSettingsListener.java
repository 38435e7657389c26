package app.mediapicker;

import android.content.DialogInterface;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;

/**
 * "GOTO SETTINGS" button of FirstActivity's "Need Permissions" dialog: opens the app's system
 * settings page.
 */
public class GoToSettingsListener implements DialogInterface.OnClickListener {
    public final FirstActivity activity;

    public GoToSettingsListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        FirstActivity.openAppSettings(activity);
    }
}
