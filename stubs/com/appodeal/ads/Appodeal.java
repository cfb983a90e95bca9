/*
 * Stand-in for the Appodeal ad SDK, which no package registry serves: it shows no ad and does
 * nothing. Only the members the app calls are here.
 */
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static final int BANNER_BOTTOM = 8;

    public static void show(Activity activity, int adTypes) {
    }

    public static void onResume(Activity activity, int adTypes) {
    }
}
