/*
 * A base activity that gives Remote Config its default numbers for the ad interval and the review
 * prompt, and offers a remove-ads menu entry while showBuyOption is true. Choosing the entry hands
 * a purchase to InAppPurchase with a callback to onPurchaseSuccess. That runs removeBuyOption,
 * which clears the flag and invalidates the menu, so onCreateOptionsMenu runs again and skips
 * inflating the entry.
 */
package com.obraro.translator.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.cashking.common.InAppPurchase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obraro.translator.R;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

    /**
     * Held per instance and never set back to true here, so each newly created activity starts
     * with the entry offered again.
     */
    private boolean showBuyOption = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remote Config answers these until the service sends its own values.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("ad_interval", 5L);
        defaults.put("review_prompt_first_value", 3L);
        defaults.put("review_prompt_interval", 10L);
        FirebaseRemoteConfig.getInstance().setDefaults(defaults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showBuyOption) {
            getMenuInflater().inflate(R.menu.base, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.remove_ads) {
            InAppPurchase.getInstance(this).purchase(this, new Runnable() {
                @Override
                public void run() {
                    onPurchaseSuccess();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void removeBuyOption() {
        showBuyOption = false;
        invalidateOptionsMenu();
    }

    // A completed purchase calls this.
    public void onPurchaseSuccess() {
        removeBuyOption();
    }
}
