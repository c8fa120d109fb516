/*
 * Callbacks through which BannerManager reports a banner ad's show, click and close, each with
 * converted ecpm info and a request id.
 */
package com.zx.ad.banner;

import com.zx.ad.AdEcpmInfo;
import com.zx.ad.AdStateListener;

public interface BannerAdShowListener extends AdStateListener {
    void onAdShow(AdEcpmInfo adEcpmInfo, String requestId);

    void onAdClick(AdEcpmInfo adEcpmInfo, String requestId);

    void onAdClose(AdEcpmInfo adEcpmInfo, String requestId);
}
