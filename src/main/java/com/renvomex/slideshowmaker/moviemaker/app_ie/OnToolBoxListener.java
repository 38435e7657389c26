/*
 * Callback that gets the chosen Action together with an untyped Object payload.
 */
package com.renvomex.slideshowmaker.moviemaker.app_ie;

public interface OnToolBoxListener {
    void onActionSelected(Action action, Object object);
}
