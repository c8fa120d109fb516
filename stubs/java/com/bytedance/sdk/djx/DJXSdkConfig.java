// Stand-in for the DJX short-drama SDK's init config (com.bytedance.sdk.djx.DJXSdkConfig).
package com.bytedance.sdk.djx;

/** Options given to DJXSdk.init; the device and debug flags are kept as given. */
public class DJXSdkConfig {
    private boolean debug;
    private boolean newUser;
    private boolean foldDeviceFromOuter;
    private boolean useSdkInnerFoldDeviceMethod;
    private boolean enableFoldableScreenAdaptation;
    private IDJXPrivacyController privacyController;
    private IDJXRouter router;

    public IDJXPrivacyController getPrivacyController() {
        return privacyController;
    }

    public void setPrivacyController(IDJXPrivacyController privacyController) {
        this.privacyController = privacyController;
    }

    public IDJXRouter getRouter() {
        return router;
    }

    public void setRouter(IDJXRouter router) {
        this.router = router;
    }

    public static class Builder {
        private final DJXSdkConfig config = new DJXSdkConfig();

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder newUser(boolean newUser) {
            config.newUser = newUser;
            return this;
        }

        public Builder isFoldDeviceFromOuter(boolean value) {
            config.foldDeviceFromOuter = value;
            return this;
        }

        public Builder isUseSdkInnerFoldDeviceMethod(boolean value) {
            config.useSdkInnerFoldDeviceMethod = value;
            return this;
        }

        public Builder isEnableFoldableScreenAdaptation(boolean value) {
            config.enableFoldableScreenAdaptation = value;
            return this;
        }

        public DJXSdkConfig build() {
            return config;
        }
    }
}
