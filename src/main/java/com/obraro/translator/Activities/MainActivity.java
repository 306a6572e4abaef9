/*
 * Runs a single-screen translator where the user types, pastes or dictates text, and the translate
 * button passes it to HttpHelper with the language codes held in the tags of the two language
 * labels. Results come back through onTranslated, which shows the result card, saves history and
 * the last pair, and may show a review prompt. Each speak click builds a new TextToSpeech engine
 * after setting textToSpeak and speakButtonSource, which onInit reads to choose a locale. A
 * counter kept by SharedPreferenceHelper, together with Remote Config values, decides when
 * analytics counts, interstitial ads and review prompts appear.
 */
package com.obraro.translator.Activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cashking.common.InAppPurchase;
import com.cashking.common.Utilities;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dd.processbutton.iml.ActionProcessButton;
import com.obraro.translator.DataModel;
import com.obraro.translator.HttpHelper;
import com.obraro.translator.R;
import com.obraro.translator.SharedPreferenceHelper;
import com.obraro.translator.TranslationCallback;
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.github.stkent.amplify.tracking.Amplify;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the TextToSpeech init listener for both speak buttons and as the TranslationCallback
 * that HttpHelper reports results to.
 */
public class MainActivity extends BaseActivity implements TextToSpeech.OnInitListener, TranslationCallback {

    /**
     * Set true when a request is sent and reset at the end of onTranslated on both success and
     * failure; exposed through isTranslating().
     */
    private boolean isTranslating = false;
    private EditText translateEditText;
    private TextView translatedTextView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TextView languageFrom;
    private TextView languageTo;
    /**
     * Matched in onActivityResult so only the speech recognizer's result fills the input.
     */
    private static final int SPEECH_REQUEST_CODE = 0;
    /**
     * Source text of the latest request or restored pair; onTranslated and the favorite button use
     * it instead of the live input, which may have changed since.
     */
    private String mTextToTranslate;
    /**
     * The %s is filled with the from label's text, so a label reading "English" gives "Type your
     * English text here".
     */
    private static final String TRANSLATE_HINT = "Type your %s text here";
    private TextToSpeech tts;
    /**
     * Snapshot of the text to read aloud, taken on click because the engine only speaks once
     * onInit runs.
     */
    private String textToSpeak;
    /**
     * True when the input box is spoken, false when the translated text is spoken; onInit compares
     * it with checkTranslation to pick the locale.
     */
    private boolean speakButtonSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        getSupportActionBar().setTitle("");
        languageFrom = findViewById(R.id.language_from);
        languageTo = findViewById(R.id.language_to);
        translateEditText = findViewById(R.id.translate_text);
        translatedTextView = findViewById(R.id.translated_text);
        // Must run after the label lookup, since the hint is built from the from label's current
        // text; switchLanguages rebuilds it the same way.
        translateEditText.setHint(String.format(TRANSLATE_HINT, languageFrom.getText()));
        translateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // While the input has focus, the window asks for the soft keyboard to stay
                    // visible.
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        translateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty input swaps the paste control for the delete control and shows the
                // input speak button. Emptying the input also hides the input speak button and the
                // options, and clears the shown translation.
                if (s.length() > 0) {
                    findViewById(R.id.paste_input).setVisibility(View.GONE);
                    findViewById(R.id.delete_input).setVisibility(View.VISIBLE);
                    findViewById(R.id.speak_button_input).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.paste_input).setVisibility(View.VISIBLE);
                    findViewById(R.id.delete_input).setVisibility(View.GONE);
                    findViewById(R.id.speak_button_input).setVisibility(View.GONE);
                    findViewById(R.id.translated_options_layout).setVisibility(View.GONE);
                    translatedTextView.setText("");
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Intent intent = getIntent();
        // All three extras must be present; a partial set is ignored and the screen opens
        // normally, which also allows the last-translated restore at the end.
        boolean openedFromExtras = intent.hasExtra("source") && intent.hasExtra("target") && intent.hasExtra("state");
        if (openedFromExtras) {
            // A false state means the pair was saved in the reverse direction, so the labels are
            // swapped before the texts are filled in; a missing value defaults to the original
            // direction.
            boolean state = intent.getBooleanExtra("state", true);
            if (!state) {
                switchLanguages();
            }
            // The source is set before the target because setting it fires onTextChanged, whose
            // empty branch clears translatedTextView; in this order the target is written last and
            // kept.
            translateEditText.setText(intent.getStringExtra("source"));
            translatedTextView.setText(intent.getStringExtra("target"));
            findViewById(R.id.translated_card).setVisibility(View.VISIBLE);
            findViewById(R.id.translated_options_layout).setVisibility(View.VISIBLE);
        }


        findViewById(R.id.language_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // switchLanguages clears the shown translation, and tryAnother then returns to the
                // input card, which also counts as a new attempt for the ad counter.
                switchLanguages();
                tryAnother();
            }


        });

        // Initialised with the remove-ads product before isPurchased is checked further down in
        // onCreate.
        InAppPurchase.getInstance(this).init(getString(R.string.remove_ad_sku));


        findViewById(R.id.translate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The counter is only read here for the analytics event; it is incremented in
                // tryAnother.
                int count = SharedPreferenceHelper.getInstance(getApplicationContext()).getCounter();
                Bundle bundle = new Bundle();
                bundle.putInt("count", count);
                mFirebaseAnalytics.logEvent("translate", bundle);


                View focusView = getCurrentFocus();

                if (focusView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(MainActivity.INPUT_METHOD_SERVICE);
                    // The clicked button's window token is used; it belongs to the same window as
                    // the focused view, so the keyboard closes.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }


                clearExistingTranslations();

                mTextToTranslate = translateEditText.getText().toString();
                // Only an exactly empty string is refused; whitespace-only input is still sent.
                if (mTextToTranslate.equals("")) {
                    Snackbar.make(view, "You haven't typed anything", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    // The button then shows endless progress and is disabled;
                    // activateTranslatorButton re-enables it on failure or in tryAnother, and on
                    // success onTranslated hides it instead.
                    isTranslating = true;

                    HttpHelper.getInstance(MainActivity.this).translate(mTextToTranslate,
                            languageFrom.getTag().toString(),
                            languageTo.getTag().toString(), MainActivity.this);
                    ((ActionProcessButton) view).setMode(ActionProcessButton.Mode.ENDLESS);
                    ((ActionProcessButton) view).setProgress(1);
                    view.setEnabled(false);

                }
            }
        });


        findViewById(R.id.try_another_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the try-another button is hidden here; tryAnother brings the translate
                // button back.
                view.setVisibility(View.GONE);
                tryAnother();

                int count = SharedPreferenceHelper.getInstance(getApplicationContext()).getCounter();
                Bundle bundle = new Bundle();
                bundle.putInt("count", count);
                mFirebaseAnalytics.logEvent("try_another", bundle);
            }
        });


        findViewById(R.id.copy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The event is logged even when there is nothing to copy.
                mFirebaseAnalytics.logEvent("copy_translated", new Bundle());


                String translated = translatedTextView.getText().toString();
                if (!translated.equals("")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The clip gets a null label and holds only the translated text.
                    ClipData clip = ClipData.newPlainText(null, translated);
                    clipboard.setPrimaryClip(clip);
                    Snackbar.make(view, "Text copied", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String translated = translatedTextView.getText().toString();

                mFirebaseAnalytics.logEvent("share_translated", new Bundle());

                // Nothing is shared when the translation is empty, though the share event is still
                // logged.
                if (!translated.equals("")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, translated);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            }
        });

        findViewById(R.id.voice_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                mFirebaseAnalytics.logEvent("voice_input_clicked", new Bundle());


                // Checks whether any activity can handle the recognize-speech intent; the result
                // decides between starting recognition and offering the install dialog.
                if (isSpeechRecognitionActivityPresented()) {

                    mFirebaseAnalytics.logEvent("voice_input_supported", new Bundle());


                    // Create an intent that can start the Speech Recognizer activity
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    // The free-form model is for general dictation rather than short search-style
                    // phrases.
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    // Start the activity, the intent will be populated with the speech text
                    startActivityForResult(intent, SPEECH_REQUEST_CODE);

                } else {

                    mFirebaseAnalytics.logEvent("voice_input_not_supported", new Bundle());


                    Dialog dialog = new AlertDialog.Builder(MainActivity.this)
                            .setMessage("For voice recognition it’s necessary to install \"Google Voice Search\"")
                            .setTitle("Install Voice Search from Google Play?")
                            .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The market URI opens the store listing of the voice
                                        // search app; any exception, such as no app handling that
                                        // scheme, is dropped and the dialog simply closes.
                                        Intent intent = new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=com.google.android.voicesearch")
                                        );
                                        // NO_HISTORY keeps the store screen out of the back stack,
                                        // so returning from it lands back here.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .create();

                    dialog.show();
                }
            }
        });


        findViewById(R.id.paste_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("paste_input", new Bundle());
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = myClipboard.getPrimaryClip();
                if (clip != null) {
                    // Only the first clip item is used, and only when it has text; the text is
                    // appended to the existing input, which fires the text watcher.
                    ClipData.Item item = clip.getItemAt(0);
                    if (item != null && item.getText() != null) {
                        String text = item.getText().toString();
                        translateEditText.append(text);
                    }
                }
            }
        });

        findViewById(R.id.favorite_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("favorite", new Bundle());
                String translatedText = translatedTextView.getText().toString();
                // A favorite is stored, and the message shown, only when both the source and the
                // translated text are non-empty.
                if (mTextToTranslate != null && !mTextToTranslate.equals("") && translatedText != null && !translatedText.equals("")) {
                    SharedPreferenceHelper.getInstance(MainActivity.this).addFavorite(mTextToTranslate, translatedText);
                    Snackbar.make(v, "Added to favorites", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }

            }
        });

        findViewById(R.id.delete_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged with empty text, which hides the options and wipes
                // the shown translation.
                translateEditText.getText().clear();

                mFirebaseAnalytics.logEvent("delete_input", new Bundle());
            }
        });


        findViewById(R.id.speak_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFirebaseAnalytics.logEvent("speak_button", new Bundle());
                // textToSpeak and speakButtonSource must be set before the engine is built,
                // because onInit reads them once the engine is ready. A new engine is created on
                // every click, and the previous one is shut down.
                textToSpeak = translatedTextView.getText().toString();
                speakButtonSource = false;
                if (tts != null) tts.shutdown();
                tts = new TextToSpeech(MainActivity.this, MainActivity.this);
            }
        });

        findViewById(R.id.speak_button_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event name is kept exactly as it is so existing analytics data stays
                // consistent.
                mFirebaseAnalytics.logEvent("speak_buton_input", new Bundle());

                textToSpeak = translateEditText.getText().toString();
                speakButtonSource = true;
                if (tts != null) tts.shutdown();
                tts = new TextToSpeech(MainActivity.this, MainActivity.this);
            }
        });




        // A banner is requested only when the remove-ads purchase is absent; a buyer gets the
        // container hidden and the buy option removed.
        if (!InAppPurchase.getInstance(this).isPurchased()) {
            AdView mAdView = findViewById(R.id.banner_ad);

            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);
        } else {
            findViewById(R.id.banner_ad_container).setVisibility(View.GONE);
            super.removeBuyOption();
        }
        // When the show_ads resource is false, the container is hidden in either case, even if a
        // banner load was already started above.
        if (!getResources().getBoolean(R.bool.show_ads)) {
            findViewById(R.id.banner_ad_container).setVisibility(View.GONE);
        }
        List<String> lastTranslated = SharedPreferenceHelper.getInstance(this).getLastTranslated();
        // Only an exact pair of source and translated text is restored, and only when no saved
        // translation was opened from the extras. It is passed through onTranslated so the result
        // card, options and history handling match a fresh translation.
        if (lastTranslated != null && lastTranslated.size() == 2 && !openedFromExtras) {
            // Because mTextToTranslate is non-empty here, onTranslated also saves the pair to
            // history and last-translated again, and it runs the review-prompt counter check.
            mTextToTranslate = lastTranslated.get(0);
            DataModel dataModel = new DataModel(lastTranslated.get(1));
            onTranslated(dataModel);
        }
    }

    /**
     * Returns to the input card and counts one more attempt; the interstitial is shown when the
     * new count divides evenly by the Remote Config ad_interval and the show_ads resource is true,
     * so an interval of 5 shows it at counts 5, 10 and 15.
     */
    private void tryAnother() {

        findViewById(R.id.translate_card).setVisibility(View.VISIBLE);
        findViewById(R.id.translated_card).setVisibility(View.GONE);

        activateTranslatorButton();

        int count = SharedPreferenceHelper.getInstance(this).incrementCounter();
        if (count % FirebaseRemoteConfig.getInstance().getLong("ad_interval") == 0 &&
                getResources().getBoolean(R.bool.show_ads)) {
            Utilities.getInstance(this).displayAd();
        }


        // Focus and keyboard come last, after the input card is visible again.
        focusOnInput();

    }


    /**
     * Progress 0 takes the process button out of the endless progress state set by the translate
     * click.
     */
    private void activateTranslatorButton() {
        findViewById(R.id.translate_button).setVisibility(View.VISIBLE);
        findViewById(R.id.translate_button).setEnabled(true);
        ((ActionProcessButton) findViewById(R.id.translate_button)).setProgress(0);
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard as a non-forced request, so the system may decline it.
     */
    private void focusOnInput() {
        translateEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(MainActivity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(translateEditText, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Only the translated text is cleared; card and option visibility are left to the callers.
     */
    private void clearExistingTranslations() {
        translatedTextView.setText("");

    }

    /**
     * Returns false when no activity resolves the speech intent or when the query throws, and true
     * otherwise.
     */
    private boolean isSpeechRecognitionActivityPresented() {
        try {
            PackageManager pm = getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(
                    new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            if (activities.size() == 0) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a cancelled result is ignored; the parent still receives every
        // result below.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // The first entry is used as the spoken text; it then goes through the same translate
            // click path as typed input, including the empty check.
            String spokenText = results.get(0);
            translateEditText.setText(spokenText);
            findViewById(R.id.translate_button).performClick();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Text and tag of both labels are read before either is overwritten, since the swap writes
     * each label from the other's old values.
     */
    private void switchLanguages() {
        String langFrom = languageFrom.getText().toString();
        String langTo = languageTo.getText().toString();
        String langFromCode = languageFrom.getTag().toString();
        String langToCode = languageTo.getTag().toString();
        // The event name uses the codes after the swap, so going from tag "a" to tag "b" logs
        // "switchTo-b-a".
        mFirebaseAnalytics.logEvent("switchTo-" + langToCode + "-" + langFromCode, new Bundle());

        // The fade-out and fade-in animations are started back to back at 300 ms each, with the
        // texts swapped between them.
        YoYo.with(Techniques.FadeOutRight).duration(300).playOn(languageFrom);
        YoYo.with(Techniques.FadeOutLeft).duration(300).playOn(languageTo);

        languageFrom.setText(langTo);
        languageFrom.setTag(langToCode);
        languageTo.setText(langFrom);
        languageTo.setTag(langFromCode);

        YoYo.with(Techniques.FadeInLeft).duration(300).playOn(languageFrom);
        YoYo.with(Techniques.FadeInRight).duration(300).playOn(languageTo);

        translateEditText.setHint(String.format(TRANSLATE_HINT, languageFrom.getText()));
        clearExistingTranslations();
    }

    /**
     * True when the from label still shows the R.string.from text, meaning the original direction;
     * after an odd number of swaps it is false. It is used for the history flag and for choosing
     * the speech locale.
     */
    private boolean checkTranslation() {
        return languageFrom != null && languageFrom.getText().toString().equals(getString(R.string.from));
    }


    public boolean isTranslating() {
        return isTranslating;
    }


    @Override
    public void onTranslated(DataModel translation) {
        Log.d("onTranslated", "here");

        // A null model or any missing level, or an empty list, counts as failure, and the
        // re-enabled button lets the user try again.
        if (translation == null || translation.data == null || translation.data.translations == null ||
                translation.data.translations.size() <= 0) {
            Toast.makeText(this, "Unable to process input", Toast.LENGTH_SHORT).show();
            activateTranslatorButton();
        } else {
            ((TextView) findViewById(R.id.translate_text_from)).setText(mTextToTranslate);
            findViewById(R.id.translated_card).setVisibility(View.VISIBLE);
            findViewById(R.id.translate_card).setVisibility(View.GONE);

            findViewById(R.id.try_another_button).setVisibility(View.VISIBLE);
            findViewById(R.id.translate_button).setVisibility(View.GONE);
            findViewById(R.id.translated_options_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.translated_card).setVisibility(View.VISIBLE);

            // Only the first translation in the list is shown and saved.
            String translatedText = translation.data.translations.get(0).translatedText;
            translatedTextView.setText(translatedText);
            if (mTextToTranslate != null && !mTextToTranslate.equals("")) {
                // History is saved together with the direction flag from checkTranslation, and the
                // pair also becomes the last-translated entry that onCreate restores.
                SharedPreferenceHelper.getInstance(this).addHistory(mTextToTranslate, translatedText, checkTranslation());
                SharedPreferenceHelper.getInstance(this).addLastTranslated(mTextToTranslate, translatedText);
            }

            int count = SharedPreferenceHelper.getInstance(this).getCounter();
            // The counter plus one is compared with the Remote Config values; with a first value
            // of 3 and an interval of 10, counts 2, 9 and 19 trigger it.
            if (count + 1 == FirebaseRemoteConfig.getInstance().getLong("review_prompt_first_value") ||
                    (count + 1) % FirebaseRemoteConfig.getInstance().getLong("review_prompt_interval") == 0) {
                DefaultLayoutPromptView promptView = findViewById(R.id.prompt_view);
                promptView.setVisibility(View.VISIBLE);

                // The prompt view is made visible first, and Amplify then decides whether a prompt
                // is actually shown in it.
                Amplify.getSharedInstance().promptIfReady(promptView);

            }
        }

        // Cleared on both branches, so isTranslating() is false after any callback.
        isTranslating = false;

    }

    @Override
    protected void onDestroy() {
        // Releases the engine from the last speak click, if any, before the activity is torn down.
        if (tts != null) tts.shutdown();
        super.onDestroy();
    }

    @Override
    public void onPurchaseSuccess() {
        findViewById(R.id.banner_ad_container).setVisibility(View.GONE);
        super.removeBuyOption();
    }


    @Override
    public void onInit(int status) {
        // Both the locale and the text come from fields set in the click that built this engine.
        if (status == TextToSpeech.SUCCESS) {

            int result;
            // The "to" locale is used when the translated text is spoken in the original order, or
            // the input is spoken with the languages swapped. The other cases use the "from" locale.
            if (checkTranslation() != speakButtonSource)
                result = tts.setLanguage(new Locale(getString(R.string.to_code), getString(R.string.to_country)));
            else
                result = tts.setLanguage(new Locale(getString(R.string.from_code), getString(R.string.from_country)));
            // When locale data is missing or unsupported, the user gets a toast and nothing is
            // spoken.
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
                Toast.makeText(this, "This language is not supported", Toast.LENGTH_SHORT).show();
            } else {

                // QUEUE_FLUSH drops anything still queued on this engine before speaking the new
                // text.
                tts.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, null);
            }

        } else {
            // A failed initialisation is only logged, and the user sees no message.
            Log.e("TTS", "Initilization Failed!");
        }

    }


}
