/*
 * Callback set where five methods receive an int tool id and three methods take no arguments.
 */
package libs.viiddeeditor.ui.interfaces;

public interface OnViewTools {

    void onToolSelected(int id);
    void onToolChanged(int id);
    void onToolAdjust(int id);
    void onToolApply(int id);
    void onToolPreview(int id);
    void onToolCancel();
    void onToolReset();
    void onToolClose();

}
