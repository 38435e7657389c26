/*
 * Background loop that polls the audio job every 100 ms. It reads the job's progress file into the
 * activity and posts a ProgressBarUpdater to the progress handler. It exits once rendering is
 * flagged finished or the shared process status reads 1 or 0. On exit it posts an
 * OpenPreviewRunnable to the dialog handler, so the final step runs there.
 */
package app.download.tasks;

import android.util.Log;

import com.renvomex.ffmpeg.AddExternalAudio;
import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;

public class AudioProgressPoller implements Runnable
{
    public final DownloadActivity activity;

    public AudioProgressPoller(DownloadActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        while (true) {
            // The exit test runs before each poll, so the pass that ends the loop posts no further
            // bar update.
            if (activity.renderFinished || activity.processStatus.getStatus() == 1 || activity.processStatus.getStatus() == 0) {
                try {
                    activity.dialogHandler.post(new OpenPreviewRunnable(this));
                } catch (Exception e) {
                }
                return;
            }

            Log.e("progressActivity", "progressshowActivity thread is running");
            try {
                Log.e("fffffffffffffffff", "var::::::AddExternalAudio.getAudioProgressTextPath():::::" + AddExternalAudio.getProgressFilePath());

                // A failed parse is only logged; the loop keeps going, and the bar update below is
                // still posted with whatever progress value the activity holds.
                activity.parseProgress(AddExternalAudio.getProgressFilePath());
            } catch (Exception e) {
                Log.e("fffffffffffffffff", "var::::::var4:::::" + e);
                e.printStackTrace();
            }

            activity.progressHandler.post(new ProgressBarUpdater(this));

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
