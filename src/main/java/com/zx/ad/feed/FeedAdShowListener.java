/*
 * Callbacks through which FeedAdManamger reports a feed ad's show, click and dislike close, each
 * with converted ecpm info and a request id.
 */
package com.zx.ad.feed;

import com.zx.ad.AdEcpmInfo;
import com.zx.ad.AdStateListener;

public interface FeedAdShowListener extends AdStateListener {
    void onAdShow(AdEcpmInfo adEcpmInfo, String requestId);

    void onAdClick(AdEcpmInfo adEcpmInfo, String requestId);

    void onClose(AdEcpmInfo adEcpmInfo, String requestId);

}
