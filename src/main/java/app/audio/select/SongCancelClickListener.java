/*
 * Closes the song dialog. It pauses and releases the shared player, then sets it to null so other
 * listeners see that no player exists. It also clears the app's isOnline flag and dismisses the
 * dialog.
 */
package app.audio.select;

import android.app.Dialog;
import android.view.View;

public class SongCancelClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final SongItemClickListener itemListener;

    public SongCancelClickListener(SongItemClickListener songItemClickListener, Dialog dialog) {
        this.itemListener = songItemClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (SongPickerFragment.player != null) {
            SongPickerFragment.player.pause();
            SongPickerFragment.player.release();
            SongPickerFragment.player = null;
        }
        itemListener.adapter.fragment.app.isOnline = false;
        dialog.dismiss();
    }
}
