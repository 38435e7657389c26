package app.video.error;

/**
 * Checked exception that carries only a message; no cause is chained.
 */
public class MediaException extends Exception {
    public MediaException(String msg) {
        super(msg);
    }
}
