/*
 * Callback handing a ready AsyncTaskLoader instance to the implementer through one method.
 */
package zensaria.myinterface;

public interface IGetAsyncTaskLoader {
    void onLoaderReady(AsyncTaskLoader loader);
}
