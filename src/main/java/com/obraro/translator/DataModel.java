/*
 * Gson fills these public fields from the service's JSON, and the constructor builds the same
 * shape around one text: a Data whose translations list holds a single Translation.
 */
package com.obraro.translator;

import java.util.ArrayList;
import java.util.List;

// The translation service's answer: {"data":{"translations":[{"translatedText":"..."}]}}
public class DataModel {

    public Data data;

    public DataModel(String translatedText) {
        data = new Data();
        data.translations = new ArrayList<>();
        Translation translation = new Translation();
        translation.translatedText = translatedText;
        data.translations.add(translation);
    }

    public static class Data {
        public List<Translation> translations;
    }

    public static class Translation {
        public String translatedText;
    }
}
