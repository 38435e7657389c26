/*
 * Runnable that reports a failed audio step: it stores the processor's sourceVideoPath in
 * MediaFiles.pendingName, then sends message 3 to DownloadActivity's audio handler.
 */
package app.mediapicker;

import android.os.Message;

import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;

public class DownloadFailTask implements Runnable {
    public final VideoProcessor processor;

    public DownloadFailTask(VideoProcessor processor) {
        this.processor= processor;
    }

    @Override
    public void run() {

        Message m= new Message();
        m.what= 3;
        MediaFiles.pendingName= processor.sourceVideoPath;
        DownloadActivity.audioDoneHandler.sendMessage(m);
    }
}
