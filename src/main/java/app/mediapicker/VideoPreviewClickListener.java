/*
 * Click handler that opens PreviewActivity for the video at its position, with the path and
 * duration passed as extras.
 */
package app.mediapicker;

import android.content.Intent;
import android.view.View;

import com.renvomex.slideshowmaker.moviemaker.PreviewActivity;

public class VideoPreviewClickListener implements View.OnClickListener {
    public final VideoAdapter2 adapter;
    public final int position;

    public VideoPreviewClickListener(VideoAdapter2 adapter, int position) {
        this.adapter= adapter;
        this.position= position;
    }

    @Override
    public void onClick(View view) {

        // The item is read at click time from the live list. The long duration is narrowed to int;
        // for example, 95000 stays 95000.
        int duration= (int)adapter.videos.get(position).duration;
        Intent intent = new Intent(adapter.context, PreviewActivity.class);
        intent.putExtra("EXTRA_VIDEO_PATH", adapter.videos.get(position).path);
        intent.putExtra("EXTRA_TOTAL_TIME", duration);
        adapter.context.startActivity(intent);
    }
}
