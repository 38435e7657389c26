/*
 * Adds music to a rendered slideshow with FFmpeg and then stamps a text watermark, running the
 * work as a chain of asynchronous commands. addMusic picks the route. Non-MP3 audio is converted
 * first (step 0) and fed back in. MP3 longer than the video is muxed directly (step 2). Shorter
 * MP3 goes to loopAudio, which writes a concat list and joins copies (step 1) before muxing.
 * runFFmpeg starts each next step from the previous success, ending with addWatermark (step 3) and
 * DownloadSuccessTask, while any failure runs DownloadFailTask. The ffmpeg field must be set
 * before any step, since nothing here creates it.
 */
package app.mediapicker;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;

import app.ads.AdsInitializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VideoProcessor {
    /**
     * This field is static and shared by all instances; each construction replaces it.
     */
    public static Context context;
    public int totalDuration;

    /**
     * sourceVideoPath is the input without music. videoPath receives the muxed file that the
     * watermark step reads, and outputPath receives the final file.
     */
    public String sourceVideoPath= "", videoPath= "";
    public String outputPath;

    public FFmpeg ffmpeg;

    public static String adUnitId = "";

    public VideoProcessor(Context con) {
        context = con;
        // As a side effect, this points the shared download folder at a folder named after the app
        // under external Downloads.
        FirstActivity.downloadPath = Environment.getExternalStorageDirectory().toString()
                + File.separator + Environment.DIRECTORY_DOWNLOADS
                + File.separator + context.getResources().getString(R.string.app_name);
    }

    public void addWatermark(String path) {
        // -y overwrites outputPath. drawtext places the text 30 pixels in from the right and
        // bottom edges and reads its font from the root of external storage.
        String[] params = new String[]{"-y", "-i", path,
                "-vf",
                "drawtext=text='SlideShow':fontfile=" + Environment.getExternalStorageDirectory() + "/text.ttf: fontcolor=white: shadowcolor=black: shadowx=4: shadowy=4: fontsize=34: x=w-tw-30: y=H-th-30",
                outputPath};
        runFFmpeg(params, 3);
    }

    public void addMusic(String sourceVideo, String audio) {
        // sourceVideoPath is set to sourceVideo here. Both the music-not-found path and
        // DownloadFailTask report this value as pendingName.
        sourceVideoPath = sourceVideo;
        // With a null or empty audio reference nothing runs and no handler is messaged.
        if (audio != null && audio.length() > 0) {
            // The player is used only to check that the audio opens and to read its length in
            // milliseconds.
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(audio));

            if (mp == null) {
                Toast.makeText(context, "Music not found", Toast.LENGTH_SHORT).show();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message m = new Message();
                        m.what = 3;
                        MediaFiles.pendingName = sourceVideoPath;
                        DownloadActivity.audioDoneHandler.sendMessage(m);
                    }
                }); thread.start();
            } else {
                String ext = audio.substring(audio.lastIndexOf(".") + 1).toLowerCase();
                // Non-MP3 audio, or a reference with no extension, is first converted to the temp
                // audio path (type 0). MP3 goes straight to muxing or looping.
                if (!ext.equals("mp3")) {
                    File file = new File(AdsInitializer.getTempAudioPath());
                    if (file.exists()) file.delete();

                    ArrayList ffmparam = new ArrayList();
                    ffmparam.add("-i");
                    ffmparam.add(audio);
                    // The success callback passes this path back into addMusic. That second pass
                    // takes the MP3 branch only if the temp audio path ends in .mp3.
                    ffmparam.add(AdsInitializer.getTempAudioPath());

                    String[] params = (String[]) ffmparam.toArray(new String[ffmparam.size()]);
                    runFFmpeg(params, 0);
                } else {

                    // mp.getDuration() is in milliseconds, so totalDuration must be too. Music
                    // longer than the slideshow is muxed. Shorter music is looped by
                    // loopAudio.
                    if (totalDuration < mp.getDuration()) {

                        // Example: a 30000 ms video with 45000 ms music lands here. -c copy avoids
                        // re-encoding, and -shortest ends the output with the video.
                        ArrayList ffmparam = new ArrayList();
                        ffmparam.add("-i");
                        ffmparam.add(sourceVideoPath);
                        ffmparam.add("-i");
                        ffmparam.add(audio);
                        ffmparam.add("-c");
                        ffmparam.add("copy");
                        ffmparam.add("-shortest");
                        ffmparam.add(videoPath);
                        String[] params = (String[]) ffmparam.toArray(new String[ffmparam.size()]);
                        runFFmpeg(params, 2);
                    } else {
                        // Equal lengths land here too, and loopAudio then writes a single list
                        // entry.
                        loopAudio(false, audio);
                    }
                }
                mp.release();
            }
        }
    }

    public void loopAudio(boolean isTemp, String audiopath) {
        File concatFile = new File(AdsInitializer.getTempDirectory() + "concat.txt");
        if (isTemp) {
            try {
                audiopath = AdsInitializer.getTempAudioPath();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        MediaPlayer mp = MediaPlayer.create(context, Uri.parse(audiopath));
        int audioDuration = mp.getDuration();
        mp.release();

        StringBuilder sb = new StringBuilder();
        // A single quote in the path becomes '\'' for the concat list, so a'b is written as
        // 'a'\''b'.
        sb.append("file '" + audiopath.replace("'", "'\\''") + "'\n");

        // repeat the audio so that it lasts as long as the slideshow
        if (totalDuration > audioDuration) {
            // Example: a 30000 ms video with 12000 ms audio gives 2 repeats. With the first entry
            // that makes 3 entries, or 36000 ms, and the later -shortest mux trims the excess.
            int repeatCount = totalDuration / audioDuration;

            for (int i = 0; i < repeatCount; i++) {
                sb.append("file '" + audiopath.replace("'", "'\\''") + "'\n");
            }
        }

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(concatFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Without the list there is nothing to loop: hand over as a failed step does.
            new Thread(new DownloadFailTask(VideoProcessor.this)).start();
            return;
        }

        // Write, flush and close errors are only printed; the concat still runs on the list file
        // as it stands.
        try {
            out.write(sb.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This file is deleted first because the concat command has no -y. This path receives the
        // joined audio.
        File file = new File(AdsInitializer.getTempVideoPath());
        if(file.exists())file.delete();

        ArrayList ffmparam = new ArrayList();
        ffmparam.add("-f");
        ffmparam.add("concat");
        // -safe 0 lets the concat demuxer accept absolute paths from the list.
        ffmparam.add("-safe");
        ffmparam.add("0");
        ffmparam.add("-i");
        ffmparam.add(concatFile.getAbsolutePath());
        ffmparam.add("-c");
        ffmparam.add("copy");
        ffmparam.add(AdsInitializer.getTempVideoPath());

        String[] params = (String[]) ffmparam.toArray(new String[ffmparam.size()]);
        runFFmpeg(params, 1);
    }

    /**
     * type names the step as the callers pass it: 0 convert, 1 concat, 2 mux, 3 watermark. Each
     * success starts the next step; any failure hands over to the audio service.
     */
    public final void runFFmpeg(String[] params, final int type) {
        // execute returns at once. The callbacks below drive the chain, so each step starts only
        // after the previous command ends.
        try {
            ffmpeg.execute(params, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String message) {
                    if (type == 0) {
                        // The converted file goes through addMusic again, so its length decides
                        // between muxing and looping.
                        addMusic(sourceVideoPath, AdsInitializer.getTempAudioPath());
                    } else if (type == 1) {
                        // -shortest trims the looped audio back to the video's length.
                        runFFmpeg(new String[]{"-i", sourceVideoPath, "-i", AdsInitializer.getTempVideoPath(), "-c", "copy", "-shortest", videoPath}, 2);
                    } else if (type == 2) {
                        addWatermark(videoPath);
                    } else {
                        // Type 3, or any value above 2, ends the chain by running the success
                        // report on a new thread.
                        new Thread(new DownloadSuccessTask(VideoProcessor.this)).start();
                    }
                }

                @Override
                public void onFailure(String message) {
                    new Thread(new DownloadFailTask(VideoProcessor.this)).start();
                }

                @Override
                public void onProgress(String message) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // While another command is running, this step is dropped without any callback, so
            // neither task runs.
            e.printStackTrace();
        }
    }
}
