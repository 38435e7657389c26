package app.ads;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;

import java.io.File;

/**
 * The one holder of the export's temp paths and of the audio service's output path.
 */
public class AdsInitializer {
    public static String audioOutputUri = "";
    public static String tempAudioPath;

    /** The download folder's .temp folder, created if missing, ending with a separator. */
    public static String getTempDirectory() {
        File dir = new File(FirstActivity.downloadPath, ".temp");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** The song as mp3, the same file the audio service adds: downloadPath/temp_audio/temp.mp3. */
    public static String getTempAudioPath() {
        File dir = new File(FirstActivity.downloadPath, "temp_audio");
        dir.mkdirs();
        return new File(dir, "temp.mp3").getAbsolutePath();
    }

    /** The song looped to the video's length. */
    public static String getTempVideoPath() {
        return getTempDirectory() + "temp_video.mp4";
    }
}
