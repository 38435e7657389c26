/*
 * Turns a tap on a list item into an ItemSelectHandler message on UtilLib's handler. The selection
 * change therefore runs when that handler processes the message, not inside the click callback.
 */
package libs.viiddeeditor.ui.components;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import zensaria.util.UtilLib;

public class ItemClickListener implements View.OnClickListener {

    public final BaseList list;

    /**
     * 1-based item number, or -1 for the none item.
     */
    public final int position;

    public final RelativeLayout layout;

    public ItemClickListener(final BaseList list,
            final RelativeLayout layout, final int position) {
        this.list = list;
        this.layout = layout;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        UtilLib lib = UtilLib.getInstance();
        ItemSelectHandler task = new ItemSelectHandler(this);
        Handler handler = lib.handler;
        handler.sendMessage(handler.obtainMessage(0, task));
    }
}
