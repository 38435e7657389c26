/*
 * Marker type for the renderer's host; it declares no methods.
 */
package app.slideshow.transition;

public interface RenderHost {
}
