/*
 * Adapter subclass whose constructor accepts a VideoProcessor but stores nothing from it.
 */
package app.mediapicker;

import app.mediapicker.common.BaseItemAdapter;

public class AdapterStub extends BaseItemAdapter {

    public AdapterStub(VideoProcessor videoProcessor) {
    }
}
