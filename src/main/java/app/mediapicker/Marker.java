package app.mediapicker;

/**
 * Declares no members; implementing it adds no methods or behaviour.
 */
public interface Marker
{
}
