/*
 * Callback pair: one receives a clicked View and its position, the other takes no arguments.
 */
package libs.viiddeeditor.ui.interfaces;

import android.view.View;

public interface OnClickItemBaseList {
    void onItemClick(View view, int position);
    void onItemsChanged();
}
