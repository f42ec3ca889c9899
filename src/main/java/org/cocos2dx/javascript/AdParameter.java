/*
 * Holds the vivo ad position IDs as static, non-final fields, so a test can replace one;
 * AppActivityTest shows that an empty ID makes that ad fail.
 */
package org.cocos2dx.javascript;

/**
 * vivo广告位ID (占位，正式ID由发行方提供)
 */
public class AdParameter {
    public static String VivoSplashID = "splash-position-id";
    public static String VivoInterstitialID = "interstitial-position-id";
    public static String VivoNativeID = "native-position-id";
    public static String VivoRewardVideoID = "reward-video-position-id";
}
