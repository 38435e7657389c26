/*
 * Callback with two outcomes: success receives a file path string, failure receives nothing.
 */
package libs.viiddeeditor.ui.interfaces;

public interface OnCapture {
    void onSuccess(String filePath);
    void onFailure();
}
