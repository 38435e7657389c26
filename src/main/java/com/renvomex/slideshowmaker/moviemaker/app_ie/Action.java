/*
 * Lists the tool box actions a listener can receive, with NONE meaning no action.
 */
package com.renvomex.slideshowmaker.moviemaker.app_ie;

public enum Action {
    NONE,
    ADD_AUDIO,
    REMOVE_AUDIO,
    ADD_OVERLAY_BORDER,
    ADD_EFFECT,
    ADD_FILTER,
}
