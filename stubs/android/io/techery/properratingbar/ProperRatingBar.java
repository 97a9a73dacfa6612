// Stand-in for ProperRatingBar (the library is not served by Maven Central): a row of five stars;
// tapping the n-th star sets the rating to n and tells the listener.
package io.techery.properratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProperRatingBar extends LinearLayout {
    private static final int STARS = 5;

    private int rating;
    private e_2 listener;

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Always five tappable text stars: the prb_ attributes in attrs (tick count, default
        // rating, clickable, tick look) are not read here, while ProperRatingBar sets itself up
        // from them.
        for (int i = 0; i < STARS; i++) {
            final int value = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(28);
            star.setPadding(4, 0, 4, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(value);
                    if (listener != null) listener.a(ProperRatingBar.this);
                }
            });
            addView(star);
        }
        setRating(0);
    }

    public int getRating() {
        return rating;
    }

    /** Lights the first rating stars. */
    public void setRating(int rating) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        for (int i = 0; i < STARS; i++)
            ((TextView) getChildAt(i)).setTextColor(i < this.rating ? Color.rgb(255, 179, 0) : Color.LTGRAY);
    }

    public void setListener(e_2 listener) {
        this.listener = listener;
    }
}
