/*
 * Receives the AsyncTaskLoader created for BaseList's background item task and stores it in the
 * list's taskLoader field.
 */
package libs.viiddeeditor.ui.components;

import zensaria.myinterface.AsyncTaskLoader;
import zensaria.myinterface.IGetAsyncTaskLoader;

public class ListLoaderCallback implements IGetAsyncTaskLoader {

    public final BaseList list;

    public ListLoaderCallback(final BaseList list) {
        this.list = list;
    }

    @Override
    public void onLoaderReady(final AsyncTaskLoader asyncTaskLoader) {
        list.taskLoader = asyncTaskLoader;
    }
}
