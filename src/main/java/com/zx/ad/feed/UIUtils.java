/*
 * Converts between pixels and density-independent pixels using the display metrics of the given
 * context, and detaches views from their parent.
 */
package com.zx.ad.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size and unit helpers for the ad views.
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidthInPx(context));
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Plain division with no rounding: 720 px at density 2 gives 360.0 dp.
     */
    public static float px2dip(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 7 dp at density
     * 1.5 is 10.5, plus 0.5 gives 11 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Detaches the view from its parent, if it has one, so it can be added elsewhere.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
