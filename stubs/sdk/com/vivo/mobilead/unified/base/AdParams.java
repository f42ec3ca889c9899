// Stand-in for the vivo ad SDK's ad request parameters.
package com.vivo.mobilead.unified.base;

public class AdParams {
    final String positionId;
    final int nativeExpressWidth;

    private AdParams(Builder builder) {
        positionId = builder.positionId;
        nativeExpressWidth = builder.nativeExpressWidth;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getNativeExpressWidth() {
        return nativeExpressWidth;
    }

    public static class Builder {
        private final String positionId;
        private int nativeExpressWidth;

        public Builder(String posId) {
            positionId = posId;
        }

        public void setVideoPolicy(int policy) {
        }

        public void setNativeExpressWidth(int width) {
            nativeExpressWidth = width;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
