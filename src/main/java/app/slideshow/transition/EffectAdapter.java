/*
 * Shows the list of transition effects in a RecyclerView, one row per thumbnail name. Each row
 * inflates item_effect, whose image and text views EffectViewHolder finds once, and binding fills
 * them with a drawable looked up by the thumbnail name and a label picked by position. Tapping a
 * thumbnail creates an EffectItemClickListener that carries this adapter and the row position.
 * That click listener reads the listener field to reach the screen that applies the effect.
 */
package app.slideshow.transition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.renvomex.slideshowmaker.moviemaker.R;

import java.util.ArrayList;
import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter {

    /**
     * Drawable resource names; the size of this list alone sets how many rows exist.
     */
    public List<String> thumbNames;
    public ArrayList<String> effectNames = new ArrayList<String>();
    public Context context;
    /**
     * Read by EffectItemClickListener when a thumbnail is tapped.
     */
    public EffectSelectionListener listener;

    public EffectAdapter(List<String> thumbNames, Context context, EffectSelectionListener listener) {
        this.thumbNames = thumbNames;


        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return thumbNames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EffectViewHolder viewHolder = (EffectViewHolder) holder;
        final String thumbName = thumbNames.get(position);

        effectNames.add("None");
        effectNames.add("Random");
        effectNames.add("Wipe Left");
        effectNames.add("Wipe Right");
        effectNames.add("Wipe Down");
        effectNames.add("Wipe Up");
        effectNames.add("Zoom Out");
        effectNames.add("Zoom In");
        effectNames.add("Cross Up");
        effectNames.add("Cross Down");
        effectNames.add("Rotate");
        effectNames.add("Circle");

        // Labels follow the order of the names added above, so position 0 shows None and position
        // 2 shows Wipe Left.
        String effectName = effectNames.get(position);
        viewHolder.nameView.setText(effectName);
        // getIdentifier turns thumbName into a drawable id in this app's package, and both memory
        // and disk caching are off for this load.
        Glide.with(context).load(this.context.getResources().getIdentifier(thumbName, "drawable", this.context.getPackageName())).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(viewHolder.thumbView);
        viewHolder.thumbView.setOnClickListener(new EffectItemClickListener(this, position));

    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public TextView nameView;

        public EffectViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.img_effect);
            nameView = itemView.findViewById(R.id.txt_effect);
        }
    }

}
