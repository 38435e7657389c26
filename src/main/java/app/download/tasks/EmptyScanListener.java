/*
 * Scan-completion callback that takes no action on the scanned path or URI, for scans whose result
 * needs no follow-up; the stored activity is not read here.
 */
package app.download.tasks;

import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;

import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;

public class EmptyScanListener implements OnScanCompletedListener
{
    public final DownloadActivity activity;

    public EmptyScanListener(DownloadActivity activity)
    {
        this.activity = activity;
    }

    public void onScanCompleted(String path, Uri uri)
    {
    }
}
