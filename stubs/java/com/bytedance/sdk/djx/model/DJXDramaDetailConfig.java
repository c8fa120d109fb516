// Stand-in for the DJX short-drama SDK's player config (com.bytedance.sdk.djx.model.DJXDramaDetailConfig).
package com.bytedance.sdk.djx.model;

import android.view.View;

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;

import java.util.Map;

/**
 * How the detail player runs: episodes up to freeSet are free, later ones go through the unlock
 * listener in the given ad mode. The layout options of the real player are kept as given; the
 * stand-in's plain view honours only hideFavorButton.
 */
public class DJXDramaDetailConfig {
    public final DJXDramaUnlockAdMode adMode;
    public final int freeSet;
    public final IDJXDramaUnlockListener unlockListener;
    public IDJXDramaListener dramaListener;
    public IDJXAdListener adListener;
    public boolean infiniteScroll;
    public boolean hideLike;
    public boolean hideFavor;
    public boolean hideRewardDialog;
    public boolean hideBack;
    public View.OnClickListener backListener;
    public boolean hideTopInfo;
    public boolean hideBottomInfo;
    public boolean hideMore;
    public boolean hideCellularToast;
    public int scriptTipsTopMargin;
    public int icpTipsBottomMargin;
    public int topOffset;
    public int bottomOffset;
    public ICustomReport customReport;
    public IDJXDramaAdCustomProvider adCustomProvider;

    private DJXDramaDetailConfig(DJXDramaUnlockAdMode adMode, int freeSet, IDJXDramaUnlockListener unlockListener) {
        this.adMode = adMode;
        this.freeSet = freeSet;
        this.unlockListener = unlockListener;
    }

    public static DJXDramaDetailConfig obtain(DJXDramaUnlockAdMode adMode, int freeSet,
                                              IDJXDramaUnlockListener unlockListener) {
        return new DJXDramaDetailConfig(adMode, freeSet, unlockListener);
    }

    public DJXDramaDetailConfig listener(IDJXDramaListener listener) {
        dramaListener = listener;
        return this;
    }

    public DJXDramaDetailConfig adListener(IDJXAdListener listener) {
        adListener = listener;
        return this;
    }

    public DJXDramaDetailConfig infiniteScrollEnabled(boolean enabled) {
        infiniteScroll = enabled;
        return this;
    }

    public DJXDramaDetailConfig hideLikeButton(boolean hide) {
        hideLike = hide;
        return this;
    }

    public DJXDramaDetailConfig hideFavorButton(boolean hide) {
        hideFavor = hide;
        return this;
    }

    public DJXDramaDetailConfig hideRewardDialog(boolean hide) {
        hideRewardDialog = hide;
        return this;
    }

    public DJXDramaDetailConfig hideBack(boolean hide, View.OnClickListener listener) {
        hideBack = hide;
        backListener = listener;
        return this;
    }

    public DJXDramaDetailConfig hideTopInfo(boolean hide) {
        hideTopInfo = hide;
        return this;
    }

    public DJXDramaDetailConfig hideBottomInfo(boolean hide) {
        hideBottomInfo = hide;
        return this;
    }

    public DJXDramaDetailConfig hideMore(boolean hide) {
        hideMore = hide;
        return this;
    }

    public DJXDramaDetailConfig hideCellularToast(boolean hide) {
        hideCellularToast = hide;
        return this;
    }

    public DJXDramaDetailConfig setScriptTipsTopMargin(int margin) {
        scriptTipsTopMargin = margin;
        return this;
    }

    public DJXDramaDetailConfig setIcpTipsBottomMargin(int margin) {
        icpTipsBottomMargin = margin;
        return this;
    }

    public DJXDramaDetailConfig setTopOffset(int offset) {
        topOffset = offset;
        return this;
    }

    public DJXDramaDetailConfig setBottomOffset(int offset) {
        bottomOffset = offset;
        return this;
    }

    public DJXDramaDetailConfig setCustomReport(ICustomReport report) {
        customReport = report;
        return this;
    }

    public DJXDramaDetailConfig adCustomProvider(IDJXDramaAdCustomProvider provider) {
        adCustomProvider = provider;
        return this;
    }

    /** The app's own event reporting: an event name and its values. */
    public interface ICustomReport {
        void onReport(String event, Map<String, Object> params);
    }
}
