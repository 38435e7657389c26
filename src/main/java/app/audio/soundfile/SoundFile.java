package app.audio.soundfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * An MP3 file read as its list of frames (without decoding). A range of frames is written out
 * unchanged, so the slice is itself an MP3 file.
 */
public class SoundFile {

    public interface SoundFileProgressListener {
        /** Returns false to stop reading. */
        boolean onProgress(double fractionComplete);
    }

    public static final int[][] BITRATES = {
            {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};

    public File inputFile;
    public int sampleRate;
    public int samplesPerFrame;
    public int numFrames;
    public int[] frameOffsets = new int[0];
    public int[] frameLengths = new int[0];

    public static SoundFile create(String fileName, SoundFileProgressListener listener) throws IOException {
        SoundFile soundFile = new SoundFile();
        soundFile.readFile(new File(fileName), listener);
        return soundFile;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public void readFile(File file, SoundFileProgressListener listener) throws IOException {
        inputFile = file;
        byte[] data = new byte[(int) file.length()];
        int size = 0;
        FileInputStream in = new FileInputStream(file);
        try {
            int n;
            while (size < data.length && (n = in.read(data, size, Math.min(65536, data.length - size))) > 0) {
                size += n;
                if (listener != null && !listener.onProgress((double) size / data.length)) {
                    break;
                }
            }
        } finally {
            in.close();
        }

        int pos = 0;
        // An ID3v2 tag at the start is skipped whole, since its pictures may hold false sync words.
        if (size >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
            if ((data[5] & 0x10) != 0) pos += 10;
        }
        int[] offsets = new int[1024];
        int[] lengths = new int[1024];
        int count = 0;
        int lockedHeader = 0;
        while (pos + 4 <= size) {
            int header = (data[pos] & 0xFF) << 24 | (data[pos + 1] & 0xFF) << 16 | (data[pos + 2] & 0xFF) << 8 | (data[pos + 3] & 0xFF);
            int len = frameLength(header);
            int next = pos + len + 4 <= size ? (data[pos + len] & 0xFF) << 24 | (data[pos + len + 1] & 0xFF) << 16 | (data[pos + len + 2] & 0xFF) << 8 | (data[pos + len + 3] & 0xFF) : 0;
            // Version, layer and sample rate must match the first frame; the first frame must be
            // followed by a header like it (or end the file), so other formats find no frames.
            boolean valid = len > 0 && pos + len <= size && (lockedHeader == 0
                    ? pos + len == size || frameLength(next) > 0 && (next & 0xFFFE0C00) == (header & 0xFFFE0C00)
                    : (header & 0xFFFE0C00) == (lockedHeader & 0xFFFE0C00));
            if (!valid) {
                pos++;
                continue;
            }
            if (lockedHeader == 0) {
                lockedHeader = header;
                int version = (header >> 19) & 3;
                int layer = (header >> 17) & 3;
                sampleRate = new int[]{44100, 48000, 32000}[(header >> 10) & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
                samplesPerFrame = layer == 3 ? 384 : (layer == 1 && version != 3) ? 576 : 1152;
                if (isInfoFrame(data, pos, header)) {
                    pos += len;
                    continue;
                }
            }
            if (count == offsets.length) {
                offsets = Arrays.copyOf(offsets, count * 2);
                lengths = Arrays.copyOf(lengths, count * 2);
            }
            offsets[count] = pos;
            lengths[count] = len;
            count++;
            pos += len;
        }
        if (count == 0 && size > 0) {
            throw new IOException("No MP3 frames in " + file);
        }
        numFrames = count;
        frameOffsets = Arrays.copyOf(offsets, count);
        frameLengths = Arrays.copyOf(lengths, count);
    }

    /** Length in bytes of the frame with this header, or 0 when it is not a valid MPEG audio header. */
    public static int frameLength(int header) {
        if ((header & 0xFFE00000) != 0xFFE00000) return 0;
        int version = (header >> 19) & 3;
        int layer = (header >> 17) & 3;
        int bitrateIndex = (header >> 12) & 15;
        int rateIndex = (header >> 10) & 3;
        if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return 0;
        int rate = new int[]{44100, 48000, 32000}[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        int padding = (header >> 9) & 1;
        int table = version == 3 ? 3 - layer : (layer == 3 ? 3 : 4);
        int bitrate = BITRATES[table][bitrateIndex - 1] * 1000;
        if (layer == 3) return (12 * bitrate / rate + padding) * 4;
        return (layer == 1 && version != 3 ? 72 : 144) * bitrate / rate + padding;
    }

    /** True for a Xing, Info or VBRI header frame, which holds the whole file's length and no sound. */
    public static boolean isInfoFrame(byte[] data, int pos, int header) {
        boolean mono = ((header >> 6) & 3) == 3;
        int side = ((header >> 19) & 3) == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17);
        String tag = tagAt(data, pos + 4 + side);
        return tag.equals("Xing") || tag.equals("Info") || tagAt(data, pos + 36).equals("VBRI");
    }

    public static String tagAt(byte[] data, int pos) {
        return pos + 4 <= data.length ? new String(data, pos, 4) : "";
    }

    /** Writes numFrames frames from startFrame on (both clamped to the file) to outputFile. */
    public void writeSegment(File outputFile, int startFrame, int numFrames) throws IOException {
        startFrame = Math.max(0, Math.min(startFrame, this.numFrames));
        int endFrame = Math.max(startFrame, Math.min(startFrame + numFrames, this.numFrames));
        RandomAccessFile in = new RandomAccessFile(inputFile, "r");
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            byte[] buffer = new byte[8192];
            for (int i = startFrame; i < endFrame; i++) {
                in.seek(frameOffsets[i]);
                in.readFully(buffer, 0, frameLengths[i]);
                out.write(buffer, 0, frameLengths[i]);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
