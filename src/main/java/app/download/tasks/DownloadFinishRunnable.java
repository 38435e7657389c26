/*
 * Runs when a render finishes, given the output video path. It closes any showing cancel dialog,
 * then either ends the flow or hands the video on to have music added. With no audio path, a
 * cancelled render finishes the activity; otherwise the done layout is shown. With an audio path,
 * videoRenderer.addMusic gets the output path and the audio path.
 */
package app.download.tasks;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;

public class DownloadFinishRunnable implements Runnable
{
    public final DownloadActivity activity;
    public final String outputPath;

    public DownloadFinishRunnable(DownloadActivity activity, String outputPath)
    {
        this.activity = activity;
        this.outputPath = outputPath;
    }

    @Override
    public final void run()
    {
        // סגור דיאלוג ביטול אם רשום וקיים
        Dialog dialog = activity.cancelDialog;
        if (dialog != null && dialog.isShowing()) {
            activity.cancelDialog.cancel();
        }

        // משוך את נתיב האודיו
        String audioPath = activity.audioPath;
        // An empty audio path is treated the same as null, so a cleared selection also skips
        // adding music.
        if (audioPath == null || audioPath.equals("")) {
            // אין אודיו → בדוק אם בוטל (renderCancelled)
            if (!activity.renderCancelled) {
                activity.isRendering = true;
                activity.doneLayout.setVisibility(View.VISIBLE);
            } else {
                activity.progressLayout.setVisibility(View.VISIBLE);
                activity.finish();
            }
        } else {
            // יש אודיו: אם קובץ mp3 → הפעלת רנדרינג אחרי השהיה
            if (activity.audioPath.endsWith(".mp3")) {
                // The Handler binds to the calling thread's Looper and runs addMusic 2000 ms
                // later. activity.audioPath is read again at that moment, so a change made in
                // between is the one used.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        activity.videoRenderer.addMusic(outputPath, activity.audioPath);
                    }
                }, 2000L);
            } else {
                // פורמט אחר → רנדר מיד
                activity.videoRenderer.addMusic(outputPath, activity.audioPath);
            }
        }
    }
}
