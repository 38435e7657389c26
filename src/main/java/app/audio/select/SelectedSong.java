/*
 * Carries the saved slice's path, which is stored on the application instance.
 */
package app.audio.select;

public class SelectedSong {
    public String path;
}
