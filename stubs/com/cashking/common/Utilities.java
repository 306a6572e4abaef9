// Stand-in for the interstitial ads of com.cashking.common (an ad service): it only logs the ad it would show.
package com.cashking.common;

import android.content.Context;
import android.util.Log;

public class Utilities {

    public static Utilities getInstance(Context context) {
        return new Utilities();
    }

    public void displayAd() {
        Log.i("Utilities", "interstitial ad shown");
    }
}
