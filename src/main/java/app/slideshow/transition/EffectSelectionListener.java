/*
 * Marker type for the object that receives effect taps; it declares no methods.
 */
package app.slideshow.transition;

public interface EffectSelectionListener {
}
