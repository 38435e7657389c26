/*
 * Shows a three-column grid of 60 bundled sticker drawables and closes itself when told to through
 * a static Handler. onCreate collects the drawable resource ids in display order, passes them with
 * the activity context to MyRecyclerAdapter, and attaches grid, animator and adapter to the
 * RecyclerView. It then installs a Handler whose callback finishes this activity on a message with
 * what == 1. Other code holding the static field can therefore close the picker without a
 * reference to the activity, and onDestroy swaps in a callback-free Handler so such messages stop
 * having an effect.
 */
package com.renvomex.slideshowmaker.moviemaker.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvomex.slideshowmaker.moviemaker.MyRecyclerAdapter;
import com.renvomex.slideshowmaker.moviemaker.R;

import java.util.ArrayList;

public class StickerAct extends AppCompatActivity {
    /**
     * Replaced in onCreate, so messages sent through this field reach only the most recently
     * created instance, and reset in onDestroy, so it keeps no finished screen alive.
     */
    public static Handler handler = new Handler();
    public Context context;
    public RecyclerView recyclerView;
    /**
     * Raw list of Integer drawable ids. A sticker's position in this list is its grid position, so
     * the add order below is the display order.
     */
    public ArrayList stickerIds = new ArrayList();
    public MyRecyclerAdapter stickerAdapter;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_sticker);
        this.context = this;

        // The RecyclerView gets its grid, animator and adapter only after the id list below is
        // complete.
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Sixty ids, sticker1 through sticker60, added one per line.
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker1));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker2));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker3));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker4));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker5));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker6));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker7));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker8));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker9));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker10));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker11));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker12));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker13));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker14));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker15));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker16));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker17));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker18));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker19));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker20));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker21));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker22));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker23));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker24));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker25));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker26));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker27));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker28));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker29));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker30));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker31));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker32));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker33));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker34));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker35));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker36));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker37));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker38));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker39));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker40));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker41));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker42));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker43));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker44));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker45));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker46));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker47));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker48));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker49));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker50));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker51));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker52));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker53));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker54));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker55));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker56));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker57));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker58));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker59));
        this.stickerIds.add(Integer.valueOf(R.drawable.sticker60));

        // Three columns, so the 60 stickers fill 20 rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        // The adapter receives this activity's list and context.
        this.stickerAdapter = new MyRecyclerAdapter(this.stickerIds, this.context);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.stickerAdapter);
        // a message with what == 1 closes the sticker picker
        handler = new Handler(new Handler.Callback() {
            // Created on the main thread inside onCreate, so this callback runs on the main
            // looper; messages sent from any thread are handled there and may call finish
            // directly.
            public boolean handleMessage(Message message) {
                if (message.what == 1) {
                    message.what = 0;
                    StickerAct.this.finish();
                }
                // Returning false lets Handler fall through to its own handleMessage, which does
                // nothing for a plain Handler, so the outcome is the same either way.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The replacement has no callback, so a what == 1 message sent after this point is dropped
        // instead of finishing a destroyed screen.
        handler = new Handler();
    }
}
