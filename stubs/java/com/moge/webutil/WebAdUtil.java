// Stand-in for WebAdUtil (com.moge.webutil), a web ad service SDK that can't be had: init reports
// success for any key, and the ad web view shows a placeholder page with the word AD.
package com.moge.webutil;

import android.app.Activity;
import android.webkit.WebView;

import com.moge.webutil.myiterface.PromoteWebInitListener;

/** Web ad service: set up once, then fills a WebView with its ad page. */
public class WebAdUtil {

    private static final WebAdUtil INSTANCE = new WebAdUtil();

    private String serviceKey;

    public static WebAdUtil getInstance() {
        return INSTANCE;
    }

    /** Registers the app with the service; an empty key is refused. */
    public void init(Activity activity, String serviceKey, String oaid, String packageName, String channel,
                     PromoteWebInitListener listener) {
        if (serviceKey == null || serviceKey.isEmpty()) {
            listener.initError("empty service key");
            return;
        }
        this.serviceKey = serviceKey;
        listener.initSuccess();
    }

    /** Shows the ad page in the given view once init has succeeded. */
    public void initWebView(WebView webView) {
        if (serviceKey == null) return;
        webView.loadData("<html><body style='background:#FFC107;text-align:center'>AD</body></html>",
                "text/html", "utf-8");
    }
}
