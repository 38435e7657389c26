/*
 * Declares an empty interface; it requires no methods of implementers.
 */
package libs.viiddeeditor.ui.interfaces;

public interface OnViewBottom {
}
