/*
 * Single no-argument callback method, passing no data to the implementer.
 */
package libs.viiddeeditor.ui.interfaces;

public interface OnManagerViewCenter {
    void onCenter();
}
