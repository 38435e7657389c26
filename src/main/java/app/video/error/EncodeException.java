package app.video.error;

/**
 * Checked exception that carries only a message; no cause is chained.
 */
public class EncodeException extends Exception {
    public EncodeException(String msg) {
        super(msg);
    }
}
