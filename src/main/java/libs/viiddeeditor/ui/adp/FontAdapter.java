/*
 * Lists the font files found in the assets "fonts" folder as rows whose name text is drawn in that
 * font. Tapping a row applies the same Typeface to the EditText given at construction. Each row is
 * built once per position and kept in inflatedViews, so getView returns the cached row instead of
 * reusing convertView.
 */
package libs.viiddeeditor.ui.adp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import base.libs.andengine.ConfigScreen;

import com.renvomex.slideshowmaker.moviemaker.R;

import java.io.IOException;
import java.util.ArrayList;

public class FontAdapter extends BaseAdapter {

    public Context context;

    /**
     * Names returned by the asset manager for the "fonts" folder. getCount reports its length, and
     * each name is joined to "fonts/" to load the typeface.
     */
    public String[] fontFiles;

    public EditText editText;

    /**
     * A row is appended for each position built, so index i holds position i only while positions
     * are first requested in order 0, 1, 2 and so on.
     */
    public ArrayList<View> inflatedViews = new ArrayList<>();

    public FontAdapter(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;

        int w = ConfigScreen.screenWidth;

        int ratio = w / 4;
        try {
            fontFiles = context.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Positions at or beyond the cache size fall through and inflate a new row.
        View view = position >= inflatedViews.size() ? null : inflatedViews.get(position);
        if (view != null) {
            return view;
        }

        view = View.inflate(context, R.layout.libphotoeditor_row_typeface_app, null);

        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), new StringBuilder()
                .append("fonts/").append(fontFiles[position])
                .toString());
        TextView txtName = (TextView) view.findViewById(R.id.txt_name);
        txtName.setTypeface(typeface);

        // The click listener captures the Typeface built for this row, so a tap applies exactly
        // the font shown in the row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setTypeface(typeface);
            }
        });
        inflatedViews.add(view);
        return view;
    }
}
