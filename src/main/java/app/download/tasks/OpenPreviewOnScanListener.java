/*
 * Once the media scanner finishes with the rendered video, requests a scan of the activity's
 * converted path. It then opens PreviewActivity with the scanned path and the activity's maxTime
 * as the total time, and finishes the download activity. It reaches that activity through the
 * render task it was built with.
 */
package app.download.tasks;

import android.content.Intent;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;

import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;
import com.renvomex.slideshowmaker.moviemaker.PreviewActivity;

import java.io.File;

public class OpenPreviewOnScanListener implements OnScanCompletedListener
{
    public final DownloadActivity.RenderTask owner;

    public OpenPreviewOnScanListener(DownloadActivity.RenderTask owner)
    {
        this.owner = owner;
    }

    public void onScanCompleted(String path, Uri uri)
    {
        owner.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(owner.activity.convertedPath))));
        Intent intent = new Intent(owner.activity, PreviewActivity.class);
        intent.putExtra("EXTRA_VIDEO_PATH", path);
        intent.putExtra("EXTRA_TOTAL_TIME", owner.activity.maxTime);
        owner.activity.startActivity(intent);
        owner.activity.finish();
    }
}
