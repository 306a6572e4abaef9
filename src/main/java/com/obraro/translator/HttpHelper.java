/*
 * Sends one GET request per translate call, on a new thread each time, to the URL in the
 * translate_url string resource, with the text and both language codes as q, source and target.
 * Gson reads the JSON body into a DataModel. The result, left null by any exception, is posted to
 * the main looper so the TranslationCallback runs on the UI thread.
 */
package com.obraro.translator;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    private final String url;

    private HttpHelper(Context context) {
        url = context.getString(R.string.translate_url);
    }

    public static HttpHelper getInstance(Context context) {
        return new HttpHelper(context);
    }

    // Asks the translation service off the main thread; the callback gets the answer on the main
    // thread, or null when the request fails in any way.
    public void translate(final String text, final String fromCode, final String toCode,
                          final TranslationCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataModel answer = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(Uri.parse(url).buildUpon()
                            .appendQueryParameter("q", text)
                            .appendQueryParameter("source", fromCode)
                            .appendQueryParameter("target", toCode)
                            .build().toString()).openConnection();
                    // getInputStream throws for an HTTP error status, and the catch turns that
                    // into a null answer; reading as UTF-8 keeps accents such as the one in "días"
                    // intact.
                    try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                        answer = new Gson().fromJson(reader, DataModel.class);
                    }
                } catch (Exception e) {
                    Log.e("HttpHelper", "Translation failed", e);
                }
                // The copy is final because the posted Runnable can capture only final or
                // effectively final locals.
                final DataModel translation = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTranslated(translation);
                    }
                });
            }
        }).start();
    }
}
