/*
 * Five-star rating dialog. Tapping star n sets rating to n, and updateStars then redraws all stars
 * and relabels OK. OK stores the loaded press count plus one under the "rating" preference key,
 * thanks the user, and dismisses the dialog. For a rating of 4 or 5 it first opens the app's store
 * page. "Not now", a back press and outside taps only dismiss, without touching the count.
 */
package app.mediapicker;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvomex.slideshowmaker.moviemaker.R;

public class RateDialog extends Dialog {
    /**
     * Index i holds star i+1, so updateStars fills every index below rating.
     */
    public ImageView[] rateStars = new ImageView[5];
    public TextView okButton;
    public TextView notNowButton;
    public ImageView star1, star2, star3, star4, star5;
    public LinearLayout ratingBar;
    /**
     * Stays 0 until a star is tapped, and afterwards lies between 1 and 5.
     */
    public int rating = 0;

    public Context context;
    public SharedPreferences prefs;
    /**
     * Read once in the constructor; OK writes this loaded value plus one, and does not re-read the
     * preference.
     */
    public int okPressCount;

    public RateDialog(final Context context) {
        super(context);

        // Window features must be requested before content is set, so this call has to precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_rate);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        this.context = context;
        okButton = findViewById(R.id.btn_ok);
        notNowButton = findViewById(R.id.btn_not_now);
        star1 = findViewById(R.id.rate_1);
        star2 = findViewById(R.id.rate_2);
        star3 = findViewById(R.id.rate_3);
        star4 = findViewById(R.id.rate_4);
        star5 = findViewById(R.id.rate_5);
        ratingBar = findViewById(R.id.ratingBar);

        rateStars[0] = star1;
        rateStars[1] = star2;
        rateStars[2] = star3;
        rateStars[3] = star4;
        rateStars[4] = star5;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0 when the key has never been written.
        okPressCount = prefs.getInt("rating", 0);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int newCount = okPressCount + 1;

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("rating", newCount);
                // commit writes synchronously; its boolean result is not checked.
                editor.commit();

                // Only 4 and 5 open the store; for example, a rating of 3 takes the else branch
                // and just thanks and dismisses.
                if (rating > 3) {

                    Toast.makeText(context, "Thank you For Rating",
                            Toast.LENGTH_SHORT).show();
                    String appPackageName = context.getPackageName();
                    // The market URI is tried first. When no activity can handle it,
                    // ActivityNotFoundException switches to the web store page for the same
                    // package name.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id="
                                        + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + appPackageName)));
                    }

                    dismiss();
                } else {

                    Toast.makeText(context, "Thank you For Rating",
                            Toast.LENGTH_SHORT).show();

                    dismiss();

                }
            }
        });

        notNowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("kkk..", "........textView2.......");
                dismiss();
            }
        });

        star1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rating = 1;
                updateStars(RateDialog.this);
            }
        });

        star2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rating = 2;
                updateStars(RateDialog.this);
            }
        });

        star3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rating = 3;
                updateStars(RateDialog.this);
            }
        });

        star4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rating = 4;
                updateStars(RateDialog.this);
            }
        });

        star5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rating = 5;
                updateStars(RateDialog.this);
            }
        });

    }

    /**
     * Fills the stars whose index is below the rating and empties the rest; for example, rating 3
     * fills indices 0 to 2 and empties 3 and 4.
     */
    public static void updateStars(RateDialog dialog) {

        for (int i = 0; i < dialog.rateStars.length; i++) {

            if (i < dialog.rating) {
                dialog.rateStars[i].setImageResource(R.drawable.favorite2);
            } else {
                dialog.rateStars[i].setImageResource(R.drawable.favorite);
            }
        }

        // The label says "Rate" at 4 or 5 stars, the layout's "OK" below, matching what OK does.
        if (dialog.rating >= 4) {
            dialog.okButton.setText("Rate");
        } else {
            dialog.okButton.setText("OK");
        }
    }

    /**
     * Runs when the dialog is first shown, after the constructor. It clears the default window
     * background and makes the window full width with wrap-content height.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set Dialog to be transparent
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set Dialog width and Height
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        Log.e("kkk...", ".......onCreate.......");
    }

}
