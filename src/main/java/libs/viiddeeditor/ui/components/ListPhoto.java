/*
 * Builds the horizontal thumbnail strip for the photos being edited and reports taps on a
 * thumbnail back to PhotoEditorAct. The constructor sizes the strip from the given height and
 * starts UtilLib.runAsync. Its background step only posts an IHandler to the shared handler, which
 * inflates one item per path into a new container, numbers the item and loads its image with
 * Glide. onPostExecute then attaches that container and gives the activity the first photo as its
 * current path, view and index. pickType chooses between two item layouts and decides whether
 * order numbers and resized check icons appear.
 */
package libs.viiddeeditor.ui.components;

import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renvomex.slideshowmaker.moviemaker.R;

import java.util.ArrayList;

import libs.viiddeeditor.ui.PickType;
import libs.viiddeeditor.ui.act.PhotoEditorAct;

import zensaria.myinterface.AsyncTaskLoader;
import zensaria.myinterface.IDoBackGround;
import zensaria.myinterface.IGetAsyncTaskLoader;
import zensaria.myinterface.IHandler;
import zensaria.util.UtilLib;

public class ListPhoto {

	public PhotoEditorAct activity;
	public RelativeLayout rootLayout;
	public LinearLayout listLayout;
	public HorizontalScrollView scrollView;
	public LinearLayout photoContainer;
	public int itemSize;
	public AsyncTaskLoader loader;
	public int selectedIndex = 0;
	/**
	 * Set to the first item while the strip is built; taps on this view are ignored, and nothing
	 * in this class changes it afterwards.
	 */
	public View selectedView = null;
	public ArrayList<String> photoPaths;
	public PickType pickType = PickType.NORMAL;

	public ListPhoto(PhotoEditorAct activity, View parentLayout,
			final ArrayList<String> photoPaths, int height, PickType pickType) {
		this.activity = activity;
		this.photoPaths = photoPaths;
		this.pickType = pickType;
		rootLayout = (RelativeLayout) parentLayout
				.findViewById(R.id.layoutPhoto);
		listLayout = (LinearLayout) parentLayout
				.findViewById(R.id.layoutListPhoto);

		scrollView = (HorizontalScrollView) parentLayout
				.findViewById(R.id.layoutHorizontalScrollView);

		TextView txtTotalPhoto = (TextView) parentLayout
				.findViewById(R.id.txtTotalPhoto);
		// The string resource takes the photo count as its format argument.
		txtTotalPhoto.setText(activity.getResources().getString(
				R.string.text_total_photo, photoPaths.size()));

		// Items are square at 45 percent of the strip height: for a height of 400, itemSize is
		// 180, the scroll view and list are set to 180, and the root keeps 400.
		itemSize = (int) ((height / 100f) * 45f);
		rootLayout.getLayoutParams().height = (int) height;
		scrollView.getLayoutParams().height = (int) itemSize;
		listLayout.getLayoutParams().height = (int) itemSize;

		UtilLib.getInstance().runAsync(new IDoBackGround() {

			@Override
			public void doInBackground(boolean threadRunning) {
				// the item views are built on the UI thread
				IHandler runnable = new IHandler() {

					@Override
					public void execute() {
						// A new container is made on each run and filled here; onPostExecute then
						// hands it to listLayout.
						photoContainer = (LinearLayout) View
								.inflate(
										activity,
										R.layout.libphotoeditor_layout_linearlayout_app,
										null);
						// The badge is 30 percent of an item: with itemSize 180 it is 54 pixels
						// square and the order text is 18 pixels high.
						int size = (int) ((itemSize / 100f) * 30f);
						for (int i = 0; i < photoPaths.size(); i++) {
							final String path = photoPaths.get(i);
							View itemLayout = null;
							// The standard layout is always inflated first and, for NEW_UI,
							// replaced by the photo-video layout. Both layouts must provide the
							// root, photo, txtOrder and check ids, because the lookups below apply
							// to either.
							itemLayout = View.inflate(
									activity,
									R.layout.libphotoeditor_item_photo_app,
									null);
							if (pickType == PickType.NEW_UI) {
								itemLayout = View
										.inflate(
												activity,
												R.layout.libphotoeditor_item_photo_video_app,
												null);
							}

							photoContainer.addView(itemLayout);

							RelativeLayout backgroundLayout = (RelativeLayout) itemLayout
									.findViewById(R.id.root);
							backgroundLayout.getLayoutParams().width = itemSize;
							backgroundLayout.getLayoutParams().height = itemSize;

							ImageView photonImageView = (ImageView) itemLayout
									.findViewById(R.id.photo);

							if (pickType == PickType.NEW_UI) {
								photonImageView
										.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}

							TextView txtOrder = (TextView) itemLayout
									.findViewById(R.id.txtOrder);
							// Displayed numbers start at 1 while position stays zero-based.
							txtOrder.setText("" + (i + 1));
							txtOrder.getLayoutParams().width = size;
							txtOrder.getLayoutParams().height = size;
							txtOrder.setTextSize(TypedValue.COMPLEX_UNIT_PX, size/3f);
							ImageView iconCheck = (ImageView) itemLayout
									.findViewById(R.id.check);
							// NEW_UI hides the order number and leaves the check icon at its
							// layout size; every other type sizes the icon to match the badge.
							if (pickType != PickType.NEW_UI) {
								iconCheck.getLayoutParams().width = size;
								iconCheck.getLayoutParams().height = size;
							} else {
								txtOrder.setVisibility(View.GONE);
							}
							// Both the disk and memory caches are skipped, so every rebuild
							// decodes from the path. A 10 percent thumbnail shows first, and the
							// default icon covers loading, a failed load and a null path.
							Glide.with(activity)
									.load(path)
									.asBitmap()
									.diskCacheStrategy(DiskCacheStrategy.NONE)
									.skipMemoryCache(true)
									.animate(R.anim.anim_fade_in)
									.thumbnail(0.1f)
									.error(R.drawable.libphotoeditor_icon_default)
									.fallback(
											R.drawable.libphotoeditor_icon_default)
									.placeholder(
											R.drawable.libphotoeditor_icon_default)
									.into(photonImageView);

							// Per-item copies for the click listener to capture, since i and
							// itemLayout change on every iteration.
							final View itemLayoutTemp = itemLayout;
							final int position = i;
							itemLayout
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Tapping the selected item does nothing; for any
											// other item the activity decides what selecting it
											// does.
											if (selectedView != itemLayoutTemp) {
												activity.onPhotoSelected(itemLayoutTemp, position);
											}
										}
									});
							// Only the first item keeps its check icon visible, matching the index
							// 0 selection that onPostExecute passes to the activity.
							if (i == 0) {
								selectedView = itemLayout;
							} else {
								iconCheck.setVisibility(View.GONE);
							}
						}
					}
				};
				Handler handler = UtilLib.getInstance().handler;
				handler.sendMessage(handler.obtainMessage(0, runnable));
			}

			@Override
			public void onPostExecute() {
				listLayout.addView(photoContainer);

				// Always starts the selection at index 0, so photoPaths must hold at least one
				// path; with an empty list, get(0) throws.
				activity.currentPhotoPath = photoPaths.get(0);
				activity.selectedPhotoView = selectedView;
				activity.selectedPhotoIndex = 0;
			}
		}, new IGetAsyncTaskLoader() {

			@Override
			public void onLoaderReady(AsyncTaskLoader loader) {
				// Keeps the loader that runAsync hands back for this job.
				ListPhoto.this.loader = loader;
			}
		});

	}

}
