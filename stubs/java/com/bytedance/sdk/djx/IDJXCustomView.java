// Stand-in for the DJX short-drama SDK's custom view (com.bytedance.sdk.djx.IDJXCustomView).
package com.bytedance.sdk.djx;

import android.view.View;

/** An app-provided view the player shows as one of its items. */
public interface IDJXCustomView {
    void notifyListener(IDJXNotifyListener listener);

    void createHolder(int position, int index);

    View bindHolder(int position, int index);

    void selectHolder(int position, int index);

    void onDestroy();

    interface IDJXNotifyListener {
        void notifyDelete();
    }
}
