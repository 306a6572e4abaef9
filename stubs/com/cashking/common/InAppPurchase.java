// Stand-in for the billing of com.cashking.common (a billing service): it answers unpaid and refuses
// every purchase. Only a test's own call to answerPaidInTest makes it answer paid; then a purchase
// completes and calls back.
package com.cashking.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class InAppPurchase {

    private static final InAppPurchase INSTANCE = new InAppPurchase();
    private static boolean paid = false;
    private String sku;

    public static InAppPurchase getInstance(Context context) {
        return INSTANCE;
    }

    public static void answerPaidInTest(boolean answer) {
        paid = answer;
    }

    public void init(String sku) {
        this.sku = sku;
    }

    public boolean isPurchased() {
        return paid;
    }

    public void purchase(Activity activity, Runnable onSuccess) {
        if (paid) {
            onSuccess.run();
        } else {
            Log.i("InAppPurchase", "purchase of " + sku + " refused");
        }
    }
}
