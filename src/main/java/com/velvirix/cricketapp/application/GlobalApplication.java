/*
 * Application subclass whose onCreate runs before any screen; it configures the image loader and
 * stores a digest of the first signing certificate. The static fields live for the whole process,
 * so any screen can read the series matches, the visibility flag and the hash without passing them
 * along.
 */
package com.velvirix.cricketapp.application;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import app.model.SquadInfo;
import app.util.AppUtils;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Holds the state shared between screens: the matches of the series last opened, whether the
 * splash screen is visible, and the hash of the app's signing certificate.
 */
public class GlobalApplication extends Application {

    /**
     * Mutable and shared: screens that fill this list and screens that read it see the same
     * object.
     */
    public static ArrayList<SquadInfo> seriesMatches = new ArrayList<>();

    /**
     * Starts false and changes only through setActivityVisible.
     */
    private static boolean activityVisible = false;
    private static String signatureHash = "";

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void setActivityVisible(boolean visible) {
        activityVisible = visible;
    }

    public static String getSignatureHash() {
        return signatureHash;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        // Base64 of the SHA digest of the first signing certificate; it stays "" when the package
        // carries no signature.
        try {
            Signature[] signatures = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // "SHA" is the standard Java name for SHA-1. Base64.DEFAULT wraps its output, so the
            // stored hash ends with a newline.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA");
            messageDigest.update(signatures[0].toByteArray());
            signatureHash = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
        } catch (Exception e) {
            // An unsigned package keeps the empty hash.
        }
    }
}
