package app.mediapicker;

/**
 * Listener of VideoEncoder: hears the encode's progress and its end.
 */
public interface Marker
{
    void onEncodeProgress(int percent);

    void onEncodeFinished(String outputPath);
}
