/*
 * Final step that AudioProgressPoller posts on the dialog handler when the audio job stops. If the
 * process status is not 0, it requests four scans of the shared output path and opens
 * PreviewActivity with that path and its length in whole seconds. Either way it then drops all
 * pending callbacks on both handlers, clears the temp file and finishes the activity.
 */
package app.download.tasks;

import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import com.renvomex.slideshowmaker.moviemaker.PreviewActivity;

import app.ads.AdsInitializer;

import java.io.FileInputStream;
import java.io.IOException;

public class OpenPreviewRunnable implements Runnable
{
    public final AudioProgressPoller poller;

    public OpenPreviewRunnable(AudioProgressPoller poller)
    {
        this.poller = poller;
    }

    /** Returns the media file's duration in seconds, or 0 if it cannot be read. */
    public static int getFileDurationSeconds(String path) {
        MediaPlayer player = new MediaPlayer();
        int duration = 0;

        try (FileInputStream in = new FileInputStream(path)) {
            player.setDataSource(in.getFD());
            player.prepare();
            duration = player.getDuration();
            Log.i("AIKO", path);
            player.reset();
            player.release();
        } catch (IOException e) {
            Log.i("AIKO", e.toString());
            player.release();
        }

        Log.i("AIKO", "time: " + duration);
        // Integer division truncates: a 90500 ms file gives 90.
        return duration / 1000;
    }

    public void run() {
        // Status 0 marks a failed job, so no preview opens, but the cleanup below still runs.
        if (poller.activity.processStatus.getStatus() != 0) {
            for (int i=0; i< 4; i++) {
                poller.activity.scanMediaFile(AdsInitializer.audioOutputUri);
            }

            Intent intent = new Intent(poller.activity, PreviewActivity.class);
            intent.putExtra("EXTRA_VIDEO_PATH", AdsInitializer.audioOutputUri);
            intent.putExtra("EXTRA_TOTAL_TIME", getFileDurationSeconds(AdsInitializer.audioOutputUri));
            poller.activity.startActivity(intent);
            // The duration is read a second time here only for the log, which prepares the file
            // again.
            Log.e("kkkkkkkkkkkkkkk", "getFileDuration(Constant.audioOutputUri)" + getFileDurationSeconds(AdsInitializer.audioOutputUri));
        }

        // Dropping every queued callback discards any ProgressBarUpdater still waiting, so none of
        // them runs after the activity finishes.
        poller.activity.progressHandler.removeCallbacksAndMessages(null);
        poller.activity.dialogHandler.removeCallbacksAndMessages(null);
        poller.activity.clearTempFile();
        poller.activity.finish();
    }
}
