// Stand-in for the DJX short-drama SDK's router (com.bytedance.sdk.djx.IDJXRouter).
package com.bytedance.sdk.djx;

/** The app's side of navigation the SDK asks for. */
public interface IDJXRouter {
    void onLogin(IDJXService.IDJXCallback<Boolean> callback);
}
