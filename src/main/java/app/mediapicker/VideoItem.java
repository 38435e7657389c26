/*
 * Plain data for one listed video: path, duration and name.
 */
package app.mediapicker;

public class VideoItem {
    public String path;
    public long duration;
    public String name;
}
