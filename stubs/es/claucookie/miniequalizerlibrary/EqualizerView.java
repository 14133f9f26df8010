// Stand-in for the mini equalizer library, which is not served here: three bars that scale up and down while
// animateBars runs and rest at full height once stopBars is called.
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

public class EqualizerView extends LinearLayout {
    private static final int BARS = 3;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        for (int i = 0; i < BARS; i++) {
            View bar = new View(context);
            // The colour is fixed, so a foregroundColor or animDuration set in XML is ignored,
            // unlike the library.
            bar.setBackgroundColor(Color.rgb(255, 64, 129));
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(1, 0, 1, 0);
            addView(bar, params);
        }
    }

    public void animateBars() {
        for (int i = 0; i < BARS; i++) {
            ScaleAnimation scale = new ScaleAnimation(1f, 1f, 1f, 0.2f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            scale.setDuration(300 + 120 * i);
            scale.setRepeatCount(Animation.INFINITE);
            scale.setRepeatMode(Animation.REVERSE);
            getChildAt(i).startAnimation(scale);
        }
    }

    public void stopBars() {
        for (int i = 0; i < BARS; i++) {
            getChildAt(i).clearAnimation();
        }
    }
}
