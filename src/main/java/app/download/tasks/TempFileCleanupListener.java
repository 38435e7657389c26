/*
 * Deletes the file at the path the media scanner reports as scanned; the render task given to the
 * constructor is not stored.
 */
package app.download.tasks;

import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;

import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;

import java.io.File;

public class TempFileCleanupListener implements OnScanCompletedListener
{
    public TempFileCleanupListener(DownloadActivity.RenderTask task)
    {
    }

    public void onScanCompleted(String path, Uri uri)
    {
        (new File(path)).delete();
    }
}
