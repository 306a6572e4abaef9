package com.obraro.translator;

public interface TranslationCallback {

    // Called on the main thread with the service's answer, or with null when the request failed.
    void onTranslated(DataModel translation);
}
