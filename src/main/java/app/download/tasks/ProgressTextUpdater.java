/*
 * Shows the percent fixed at construction on the activity's progress text; at exactly 99 the text
 * is replaced by the loading_mp3 string.
 */
package app.download.tasks;

import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;
import com.renvomex.slideshowmaker.moviemaker.R;

public class ProgressTextUpdater implements Runnable
{
    public final DownloadActivity activity;
    public final int percent;

    public ProgressTextUpdater(DownloadActivity activity, int percent)
    {
        this.activity = activity;
        this.percent  = percent;
    }

    @Override
    public final void run()
    {
        // הצב טקסט באוי בהתאם לאחוז
        activity.progressText.setText(percent + "%");

        // אם זה 99 – עובר למצב loading_mp3
        if (percent == 99) {
            // Only 99 triggers this; 100 is still shown as a number.
            activity.progressText.setText(R.string.loading_mp3);
        }
    }
}
