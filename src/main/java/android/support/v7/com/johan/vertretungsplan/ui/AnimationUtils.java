/*
 * Builds horizontal slide animations. Each public method gives one private builder a start and an
 * end offset, measured in widths of the animated view, where positive values lie to the right.
 * Entering from the right therefore runs from 1 to 0, and exiting to the left runs from 0 to -1.
 */
package android.support.v7.com.johan.vertretungsplan.ui;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Horizontal slide animations for fragments, each one view width long.
 */
public class AnimationUtils {
    public static Animation enterFromRight(Context context) {
        return slide(context, 1, 0);
    }

    public static Animation enterFromLeft(Context context) {
        return slide(context, -1, 0);
    }

    public static Animation exitToLeft(Context context) {
        return slide(context, 0, -1);
    }

    public static Animation exitToRight(Context context) {
        return slide(context, 0, 1);
    }

    private static Animation slide(Context context, float fromX, float toX) {
        // RELATIVE_TO_SELF makes the X values fractions of the view's own width, so 1 is one full
        // width to the right. Both Y values are 0, so the view never moves vertically.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        // The duration is read from the platform's short-animation resource rather than fixed
        // here.
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        return animation;
    }
}
