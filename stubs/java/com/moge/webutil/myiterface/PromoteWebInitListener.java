// Stand-in for PromoteWebInitListener (com.moge.webutil.myiterface), the init callback of the WebAdUtil
// web ad service SDK.
package com.moge.webutil.myiterface;

/** Outcome of WebAdUtil.init. */
public interface PromoteWebInitListener {
    void initSuccess();

    void initError(String str);
}
