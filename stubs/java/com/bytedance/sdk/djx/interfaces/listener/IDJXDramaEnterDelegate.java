// Stand-in for the DJX short-drama SDK's enter delegate (the lambda given to setEnterDelegate).
package com.bytedance.sdk.djx.interfaces.listener;

import android.content.Context;

import com.bytedance.sdk.djx.model.DJXDrama;

/** Opens a drama's detail page on the app's side; enterFrom is 0 for a tap in a list. */
public interface IDJXDramaEnterDelegate {
    void onEnter(Context context, DJXDrama drama, int enterFrom);
}
