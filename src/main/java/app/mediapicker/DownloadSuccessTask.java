/*
 * Runnable that reports the end of the FFmpeg chain: it puts the result paths in MediaFiles
 * statics before sending message 1 to DownloadActivity's encode handler.
 */
package app.mediapicker;

import android.os.Message;

import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;

public class DownloadSuccessTask implements Runnable {
    public final VideoProcessor processor;

    public DownloadSuccessTask(VideoProcessor processor) {
        this.processor= processor;
    }

    @Override
    public void run() {
        Message m= new Message();
        m.what= 1;
        // tempPath gets the watermarked file; pendingPath gets the muxed file from before the
        // watermark.
        MediaFiles.tempPath= processor.outputPath;
        MediaFiles.pendingPath= processor.videoPath;
        MediaFiles.pendingTitle= processor.sourceVideoPath;
        DownloadActivity.encodeDoneHandler.sendMessage(m);
    }
}
