// Stand-in for the ad library's interstitial helper: shows no ad.
package com.prisario.adv.helper;

import android.app.Activity;

public class AdvHelper {

    public static void show(Activity activity) {
    }

    public static void dismiss() {
    }

    public static void showInterstitial(Activity activity, boolean first) {
    }
}
