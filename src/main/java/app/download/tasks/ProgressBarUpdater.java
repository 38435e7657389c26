/*
 * Turns the activity's latest progress value into a whole percentage of the video duration and
 * shows it on the dialog's bar and label. AudioProgressPoller posts one of these on each poll.
 */
package app.download.tasks;

import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;

public class ProgressBarUpdater implements Runnable
{
    public final AudioProgressPoller poller;

    public ProgressBarUpdater(AudioProgressPoller poller)
    {
        this.poller = poller;
    }

    public void run()
    {
        DownloadActivity owner = this.poller.activity;
        double progress = 0.0D;

        try {
            progress = Double.parseDouble(owner.getProgressValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        double duration = owner.videoDuration;
        // Example: progress 30000 with videoDuration 300 gives 30000 / 300 * 100 / 1000 = 10. An
        // unparsable value leaves progress at 0, giving 0.
        owner.progressPercent = (int) ((progress / duration) * 100 / 1000);
        owner.dialogProgressBar.setProgress(owner.progressPercent);
        // Read back from the bar, which clamps to its range, so shownProgress and the label never
        // go past the bar's limits.
        owner.shownProgress = owner.dialogProgressBar.getProgress();
        owner.dialogProgressText.setText(owner.dialogProgressBar.getProgress() + " %");
    }
}
