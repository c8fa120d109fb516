// Stand-in for the DJX short-drama SDK's drama home params (com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams).
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaEnterDelegate;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

/** The drama home list: its listener and the delegate that opens a tapped drama. */
public class DJXWidgetDramaHomeParams {
    public final DJXDramaDetailConfig detailConfig;
    public boolean showBackBtn;
    public boolean showPageTitle;
    public IDJXDramaHomeListener listener;
    public IDJXDramaEnterDelegate enterDelegate;

    private DJXWidgetDramaHomeParams(DJXDramaDetailConfig detailConfig) {
        this.detailConfig = detailConfig;
    }

    public static DJXWidgetDramaHomeParams obtain(DJXDramaDetailConfig config) {
        return new DJXWidgetDramaHomeParams(config);
    }

    public DJXWidgetDramaHomeParams showBackBtn(boolean show) {
        showBackBtn = show;
        return this;
    }

    public DJXWidgetDramaHomeParams showPageTitle(boolean show) {
        showPageTitle = show;
        return this;
    }

    public DJXWidgetDramaHomeParams listener(IDJXDramaHomeListener homeListener) {
        listener = homeListener;
        return this;
    }

    public DJXWidgetDramaHomeParams setEnterDelegate(IDJXDramaEnterDelegate delegate) {
        enterDelegate = delegate;
        return this;
    }
}
