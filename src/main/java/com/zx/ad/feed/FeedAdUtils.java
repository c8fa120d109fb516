/*
 * Wraps a feed ad's own view in a new padded LinearLayout and binds the ad to that layout.
 */
package com.zx.ad.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

/**
 * Builds the view of a self-rendered feed ad.
 */
public class FeedAdUtils {

    /**
     * The ad's view (its placeholder with the close button) in a padded frame, bound to the ad so it
     * reports show and clicks to the listener. convertView is not reused: every call builds a new
     * view. The result always has layout params.
     */
    public static View getFeedAdFromFeedInfo(TTFeedAd ttFeedAd, Activity activity, View convertView,
                                             TTNativeAd.AdInteractionListener adInteractionListener) {
        LinearLayout root = new LinearLayout(activity);
        // 8 dp turned into pixels through dp2px; at density 2 this is 8 × 2 + 0.5 = 16.5, cast
        // down to 16 px on every side.
        int padding = UIUtils.dp2px(activity, 8);
        root.setPadding(padding, padding, padding, padding);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View media = ttFeedAd.getAdView();
        // The ad view is detached first because addView throws when a child already has a parent,
        // as it would when the same ad is rendered a second time.
        UIUtils.removeFromParent(media);
        root.addView(media);

        // Bound only after the ad view is inside, so the view handed to the SDK already holds its
        // content.
        ttFeedAd.bindAdView(root, adInteractionListener);
        return root;
    }
}
