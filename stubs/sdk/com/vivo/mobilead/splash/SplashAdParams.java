// Stand-in for the vivo ad SDK's splash parameters.
package com.vivo.mobilead.splash;

public class SplashAdParams {
    final String positionId;
    final String appTitle;

    private SplashAdParams(Builder builder) {
        positionId = builder.positionId;
        appTitle = builder.appTitle;
    }

    public static class Builder {
        private final String positionId;
        private String appTitle = "";

        public Builder(String posId) {
            positionId = posId;
        }

        public void setFetchTimeout(int timeout) {
        }

        public void setAppTitle(String title) {
            appTitle = title;
        }

        public void setAppDesc(String desc) {
        }

        public void setSplashOrientation(int orientation) {
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
