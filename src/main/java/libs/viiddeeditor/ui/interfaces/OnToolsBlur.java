/*
 * Callback pair where each method receives a single int value.
 */
package libs.viiddeeditor.ui.interfaces;

public interface OnToolsBlur {
    void onBlurStrengthChanged(int strength);
    void onBlurRadiusChanged(int radius);
}
