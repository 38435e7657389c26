/*
 * Measures real media files with ffprobe and hands the results to Robolectric's MediaPlayer and
 * MediaMetadataRetriever shadows, and makes test media with ffmpeg. install() names each player
 * descriptor, records the length of every bundled mp3 under its offset in the resources, and sets
 * mediaInfo to turn a name back into a length. register() fills the retriever's metadata for one
 * path. Both rely on probe(), which returns ffprobe's first CSV line, or an empty string when
 * ffprobe fails.
 */
package com.renvomex.slideshowmaker.moviemaker;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The host's part for media under Robolectric: its MediaPlayer and MediaMetadataRetriever know nothing of a file,
 * so each file's real length (and picture size) is measured with Debian's ffprobe and handed to them.
 */
public final class HostMedia {
    /**
     * Length in ms of each bundled raw mp3, keyed by its start offset in the resource file; filled
     * by install and read by mediaInfo for "raw@" keys. Static, so it lasts across tests in one
     * JVM.
     */
    private static final Map<Long, Integer> RAW_DURATIONS = new HashMap<>();

    private HostMedia() {
    }

    /**
     * Lets every MediaPlayer data source report its real length: a path, a plain file's descriptor (found through
     * /proc/self/fd), or a bundled raw song (a descriptor into the resource apk at the song's offset).
     */
    public static void install(Context context) throws Exception {
        // A descriptor at offset 0 is taken as a whole file and named by its path; any other
        // offset is a raw resource, keyed for example as raw@1234.
        DataSource.setFileDescriptorTransform((fd, offset) -> offset == 0 ? pathOf(fd) : "raw@" + offset);
        Field[] raws = R.raw.class.getFields();
        for (Field raw : raws) {
            // Only raw resources with an mp3 of the same name in the source tree are measured; the
            // others get no entry.
            File source = new File("src/main/res/raw/" + raw.getName() + ".mp3");
            if (source.exists()) {
                // This offset must be the one the player later opens, because mediaInfo finds the
                // length by it.
                long offset = context.getResources().openRawResourceFd(raw.getInt(null)).getStartOffset();
                RAW_DURATIONS.put(offset, (int) durationMs(source));
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(HostMedia::mediaInfo);
    }

    /** Tells MediaMetadataRetriever the length, size and streams of a file, as a device would read them. */
    public static void register(File file) throws Exception {
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs(file)));
        // ffprobe prints the first video stream as "width,height", e.g. "64,48"; an audio-only
        // file prints nothing and gets no video keys.
        String video = probe(file, "-select_streams", "v:0", "-show_entries", "stream=width,height");
        if (!video.isEmpty()) {
            String[] size = video.split(",");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        }
        // Any codec name for the first audio stream marks the file as having audio.
        if (!probe(file, "-select_streams", "a:0", "-show_entries", "stream=codec_name").isEmpty()) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
    }

    /** Makes the file with Debian's ffmpeg from these input options, over any earlier one; fails if ffmpeg does. */
    public static File ffmpeg(File out, String... input) throws Exception {
        out.getParentFile().mkdirs();
        // Four fixed options, the inputs, then the output: two inputs make ffmpeg -v error -y a b
        // out, an array of 2 + 5 = 7.
        String[] cmd = new String[input.length + 5];
        cmd[0] = "ffmpeg";
        cmd[1] = "-v";
        cmd[2] = "error";
        cmd[3] = "-y";
        System.arraycopy(input, 0, cmd, 4, input.length);
        cmd[cmd.length - 1] = out.getAbsolutePath();
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // Fails the test if ffmpeg runs past 120 s or exits non-zero.
        assertTrue("ffmpeg could not make " + out, p.waitFor(120, TimeUnit.SECONDS) && p.exitValue() == 0);
        return out;
    }

    /** A 440 Hz tone of these seconds. */
    public static File tone(File out, double seconds) throws Exception {
        // Uses ffmpeg's lavfi sine source, so no input file is needed.
        return ffmpeg(out, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
    }

    /**
     * ffprobe reports seconds; "2.5" becomes 2500 ms, and empty output becomes 0.
     */
    public static long durationMs(File file) throws Exception {
        String seconds = probe(file, "-show_entries", "format=duration");
        return seconds.isEmpty() ? 0 : Math.round(Double.parseDouble(seconds) * 1000);
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            // DataSource keeps its key in a private field, so it is read by reflection.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String key = (String) field.get(source);
            // A "raw@" key whose offset install did not record gets null here and falls to the
            // file lookup, which gives -1 for a name like raw@1234.
            Integer duration = key.startsWith("raw@") ? RAW_DURATIONS.get(Long.parseLong(key.substring(4))) : null;
            if (duration == null) {
                File file = new File(key.startsWith("file://") ? key.substring(7) : key);
                // -1 for any key that is not a plain file, including the "fd" fallback.
                duration = file.isFile() ? (int) durationMs(file) : -1;
            }
            return new ShadowMediaPlayer.MediaInfo(duration, 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String pathOf(FileDescriptor fd) {
        try {
            Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            field.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) field.get(null);
            // Reads the descriptor number from FileDescriptor's private fd field and resolves it
            // through /proc/self/fd, which exists only on Linux.
            int number = unsafe.getInt(fd, unsafe.objectFieldOffset(FileDescriptor.class.getDeclaredField("fd")));
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)).toString();
        } catch (Exception e) {
            // Any failure gives "fd", which mediaInfo then reports as length -1.
            return "fd";
        }
    }

    private static String probe(File file, String... query) throws Exception {
        // ffprobe -v error, the query, -of csv=p=0, then the file: the query's length plus six.
        String[] command = new String[query.length + 6];
        command[0] = "ffprobe";
        command[1] = "-v";
        command[2] = "error";
        System.arraycopy(query, 0, command, 3, query.length);
        command[query.length + 3] = "-of";
        command[query.length + 4] = "csv=p=0";
        command[query.length + 5] = file.getAbsolutePath();
        // Errors are merged into the output, but output is returned only when the exit code is 0.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor(30, TimeUnit.SECONDS);
        // Only the first line is kept, e.g. the first stream when a file has several.
        return process.exitValue() == 0 ? out.split("\n")[0].trim() : "";
    }
}
