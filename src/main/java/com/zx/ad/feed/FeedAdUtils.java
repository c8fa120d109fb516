package com.zx.ad.feed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.Arrays;
import java.util.Collections;

/**
 * Builds the view of a self-rendered feed ad.
 */
public class FeedAdUtils {

    /**
     * Title, description and the ad's media view in a column, registered with the ad so it reports
     * show and clicks to the listener. A convertView from an earlier call is filled again; null
     * builds a new view. The result always has layout params.
     */
    public static View getFeedAdFromFeedInfo(TTFeedAd ttFeedAd, Activity activity, View convertView,
                                             TTNativeAd.AdInteractionListener adInteractionListener) {
        LinearLayout root = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(activity);
        root.removeAllViews();
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = UIUtils.dp2px(activity, 8);
        root.setPadding(padding, padding, padding, padding);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(activity);
        title.setText(ttFeedAd.getTitle());
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        root.addView(title);

        TextView description = new TextView(activity);
        description.setText(ttFeedAd.getDescription());
        description.setTextColor(Color.DKGRAY);
        root.addView(description);

        View media = ttFeedAd.getAdView();
        UIUtils.removeFromParent(media);
        root.addView(media);

        ttFeedAd.registerViewForInteraction(root, Arrays.asList(title, description),
                Collections.singletonList(media), adInteractionListener);
        return root;
    }
}
