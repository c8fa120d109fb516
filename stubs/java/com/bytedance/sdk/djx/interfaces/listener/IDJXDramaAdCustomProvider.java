// Stand-in for the DJX short-drama SDK's custom ad provider (com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider).
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.IDJXCustomView;

import java.util.List;

/** The app's own ad views for the detail player, and the positions they go to. */
public interface IDJXDramaAdCustomProvider {
    List<Integer> getDetailDrawAdPositions();

    IDJXCustomView getDetailAdDrawView();
}
