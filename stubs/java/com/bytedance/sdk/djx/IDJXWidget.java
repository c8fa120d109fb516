// Stand-in for the DJX short-drama SDK's widget (com.bytedance.sdk.djx.IDJXWidget).
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

/** A ready-built SDK screen; the app places its fragment in a container. */
public interface IDJXWidget {
    Fragment getFragment();

    void destroy();
}
