package com.dorrilia.myinterface;

/**
 * Marks the screen that hosts a ListAudioAdp; the adapter takes it but calls nothing on it.
 */
public interface OnAudioClickListener {
}
