/*
 * Checks SoundFile's MP3 parsing and segment writing against tones generated by ffmpeg into a
 * temporary folder. Each source is parsed, and its length derived from its frame count is compared
 * with what ffmpeg decodes. A frame range is then written out and decoded again to measure it.
 * frames() turns milliseconds into frame indexes from the parsed sample rate and samples per
 * frame, so the cuts rely on create having read those values. The host must be able to run ffmpeg.
 */
package app.audio.soundfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renvomex.slideshowmaker.moviemaker.HostMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SoundFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    File sound(String name, String... options) throws Exception {
        // The input is a 5 s, 440 Hz sine from ffmpeg's lavfi source; the options come after the
        // input, so they shape the encoded output.
        List<String> input = new ArrayList<>(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=5"));
        input.addAll(Arrays.asList(options));
        return HostMedia.ffmpeg(new File(folder.getRoot(), name), input.toArray(new String[0]));
    }

    /** Decodes the file as a player would: its length in ms; any decoding error fails. */
    static long decodedMs(File file) throws Exception {
        // Decoding to raw signed 16-bit mono at 48 kHz makes the byte count a direct measure of
        // time.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file.getPath(), "-f", "s16le", "-ac", "1",
                "-ar", "48000", "-").start();
        byte[] pcm = p.getInputStream().readAllBytes();
        assertEquals("", new String(p.getErrorStream().readAllBytes()).trim());
        assertEquals(0, p.waitFor());
        // 48 samples per ms times 2 bytes each is 96 bytes per ms, so a 5 s decode of 480000 bytes
        // gives 5000.
        return pcm.length / 96;
    }

    static int frames(SoundFile sound, int ms) {
        // Rounds the millisecond position to the nearest frame; at 44100 Hz and 1152 samples per
        // frame, 1000 ms gives 38.28, so frame 38.
        return (int) Math.round(ms / 1000.0 * sound.getSampleRate() / sound.getSamplesPerFrame());
    }

    /** MPEG-1 with an ID3 tag and an Info frame, MPEG-1 VBR stereo, MPEG-2 with no tag: a range cut plays for its length. */
    @Test
    public void rangeCutLastsTheRangeAndPlays() throws Exception {
        File[] sounds = {sound("a.mp3"), sound("b.mp3", "-ac", "2", "-ar", "48000", "-q:a", "2"),
                sound("c.mp3", "-ar", "22050", "-write_xing", "0", "-id3v2_version", "0")};
        for (File source : sounds) {
            double[] progress = {0};
            // The listener records each fraction and returns true for any non-negative one, so
            // loading goes on, and the last value reported must be 1.0.
            SoundFile sound = SoundFile.create(source.getPath(), fraction -> (progress[0] = fraction) >= 0);
            assertEquals(1.0, progress[0], 0);
            // The length derived from the frame count must be within 60 ms of the decoded length.
            assertEquals(decodedMs(source), 1000L * sound.getNumFrames() * sound.getSamplesPerFrame() / sound.getSampleRate(), 60);

            // Each source overwrites the same cut file in turn.
            File cut = new File(folder.getRoot(), "temp.mp3");
            int start = frames(sound, 1000);
            sound.writeSegment(cut, start, frames(sound, 3500) - start);
            // Frames from 1000 ms to 3500 ms must decode to 2500 ms within 30 ms; the source name
            // labels any failure.
            assertEquals(source.getName(), 2500, decodedMs(cut), 30);
        }
    }

    @Test
    public void rangePastTheEndStopsAtTheEndAndOtherFormatsAreRefused() throws Exception {
        // A null progress listener is accepted here.
        SoundFile sound = SoundFile.create(sound("a.mp3").getPath(), null);
        File cut = new File(folder.getRoot(), "temp.mp3");
        // Asks for 1000 frames starting 10 frames before the end, so only those 10 frames' worth
        // of audio should come out.
        sound.writeSegment(cut, sound.getNumFrames() - 10, 1000);
        assertEquals(1000L * 10 * sound.getSamplesPerFrame() / sound.getSampleRate(), decodedMs(cut), 30);

        for (String other : new String[]{"b.m4a", "c.wav", "d.ogg"}) {
            try {
                SoundFile.create(sound(other).getPath(), null);
                // Reached only if create accepts the file; the file name labels the failure.
                fail(other);
            } catch (IOException expected) {
            }
        }
    }
}
