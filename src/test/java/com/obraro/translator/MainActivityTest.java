/*
 * Drives MainActivity under Robolectric against the HTTP server that TranslationService.start
 * returns, started once for the class and stopped at the end. Each test begins with a fresh
 * activity and acts through clicks made by tap, which then calls Start.settle so the background
 * translation's answer is delivered before the assertions run. Tests then check views, toasts,
 * started intents and the "translator" preferences written by SharedPreferenceHelper. Purchases,
 * speech and the clipboard come from library classes or Robolectric shadows whose state the tests
 * set and read.
 */
package com.obraro.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.cashking.common.InAppPurchase;
import com.obraro.translator.Activities.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import translationservice.TranslationService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static HttpServer service;
    private MainActivity activity;

    @BeforeClass
    public static void startService() throws Exception {
        // Started once before any test, because every translation in these tests needs an answer
        // from this server.
        service = TranslationService.start();
    }

    @AfterClass
    public static void stopService() {
        // stop(0) gives open exchanges no time to finish before the server closes.
        service.stop(0);
    }

    @Before
    public void open() throws Exception {
        // setup takes the activity through create, start and resume and makes it visible, so
        // isShown checks mean something. Tests also call open midway to stand for a restart:
        // preferences persist within one test, so the new activity sees what the old one stored.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(int id) throws Exception {
        activity.findViewById(id).performClick();
        // Without settle, the answer posted by HttpHelper's thread could still be queued on the
        // main looper when the next assertion runs.
        Start.settle(activity);
    }

    private void translate(String text) throws Exception {
        ((TextView) activity.findViewById(R.id.translate_text)).setText(text);
        tap(R.id.translate_button);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    /**
     * Searches only the shown views of the activity window, and Start.texts wraps clickable texts
     * in brackets, so a plain message matches but a button label does not.
     */
    private boolean shows(String text) {
        return Start.texts(activity.getWindow().getDecorView()).contains(text);
    }

    private SharedPreferences stored() {
        return activity.getSharedPreferences("translator", Context.MODE_PRIVATE);
    }

    @Test
    public void opensScreenAndShowsLastTranslationAgain() throws Exception {
        assertEquals("", activity.getSupportActionBar().getTitle());
        assertEquals("English", text(R.id.language_from));
        assertEquals("Spanish", text(R.id.language_to));
        assertEquals("Type your English text here", ((TextView) activity.findViewById(R.id.translate_text)).getHint());
        translate("hello");
        // The rebuilt activity has to fill both texts and show the card from what the first one
        // stored, with no new translation.
        open();
        assertEquals("hello", text(R.id.translate_text_from));
        assertEquals("hola", text(R.id.translated_text));
        assertTrue(shown(R.id.translated_card));
    }

    @Test
    public void translatesAndStoresHistory() throws Exception {
        translate("Good morning, my friend");
        assertEquals("Good morning, my friend", text(R.id.translate_text_from));
        assertEquals("buenos días, mi amigo", text(R.id.translated_text));
        assertTrue(shown(R.id.try_another_button) && shown(R.id.translated_options_layout) && !shown(R.id.translate_card));
        // History is a JSON array of [source, translation, state] entries; state is true for this
        // English-to-Spanish pair and false after a switch, as switchesLanguages checks.
        assertEquals("[[\"Good morning, my friend\",\"buenos días, mi amigo\",true]]", stored().getString("history", null));
        assertEquals("buenos días, mi amigo", stored().getString("last_translation", null));
    }

    @Test
    public void emptyInputAndServiceError() throws Exception {
        // The two empty cases differ: nothing typed shows a message in the layout and leaves
        // isTranslating false, while spaces only end in the "Unable to process input" toast, with
        // the button usable again and no result card.
        tap(R.id.translate_button);
        assertTrue(shows("You haven't typed anything"));
        assertFalse(activity.isTranslating());
        translate("   ");
        assertEquals("Unable to process input", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.translate_button).isEnabled());
        assertFalse(shown(R.id.translated_card));
    }

    @Test
    public void switchesLanguages() throws Exception {
        translate("hello");
        tap(R.id.language_switch);
        assertEquals("Spanish", text(R.id.language_from));
        assertEquals("es", activity.findViewById(R.id.language_from).getTag());
        assertEquals("en", activity.findViewById(R.id.language_to).getTag());
        assertEquals("Type your Spanish text here", ((TextView) activity.findViewById(R.id.translate_text)).getHint());
        assertTrue(shown(R.id.translate_card) && !shown(R.id.translated_card) && text(R.id.translated_text).isEmpty());
        // The counter stays at 1, so the switch adds nothing to the count that the translation
        // left.
        assertEquals(1, stored().getInt("counter", 0));
        translate("hola amigo");
        assertEquals("hello friend", text(R.id.translated_text));
        // endsWith because history now holds two entries; the new one has state false, since
        // Spanish is now the from language.
        assertTrue(stored().getString("history", null).endsWith("[\"hola amigo\",\"hello friend\",false]]"));
    }

    @Test
    public void triesAnother() throws Exception {
        translate("hello");
        tap(R.id.try_another_button);
        assertTrue(shown(R.id.translate_card) && shown(R.id.translate_button) && !shown(R.id.translated_card));
        assertTrue(activity.findViewById(R.id.translate_button).isEnabled());
        assertTrue(activity.findViewById(R.id.translate_text).hasFocus());
        assertEquals(1, stored().getInt("counter", 0));
    }

    @Test
    public void showsAdsUntilPaid() throws Exception {
        assertEquals("Ad", text(R.id.banner_ad));
        for (int i = 1; i <= 5; i++) {
            assertEquals(0, ShadowLog.getLogsForTag("Utilities").size());
            tap(R.id.language_switch);
        }
        // Before each of the five switches no interstitial has been logged under the "Utilities"
        // tag, and after the fifth exactly one has.
        assertEquals(1, ShadowLog.getLogsForTag("Utilities").size());
        activity.onOptionsItemSelected(options().findItem(R.id.remove_ads));
        assertTrue(shown(R.id.banner_ad_container));
        InAppPurchase.answerPaidInTest(true);
        try {
            // While unpaid, the purchase is refused and the banner stays. Once
            // answerPaidInTest(true) is set, the same menu choice must hide the banner and drop
            // the menu entry, and a rebuilt activity must keep both gone.
            activity.onOptionsItemSelected(options().findItem(R.id.remove_ads));
            assertFalse(shown(R.id.banner_ad_container));
            assertNull(options().findItem(R.id.remove_ads));
            open();
            assertFalse(shown(R.id.banner_ad_container));
            assertNull(options().findItem(R.id.remove_ads));
        } finally {
            // The paid flag lives in a static field that outlasts this test, so it is reset even
            // when an assertion fails, or later tests would see a paid user.
            InAppPurchase.answerPaidInTest(false);
        }
    }

    /**
     * A fresh menu on each call reflects showBuyOption as it is now; findItem gives null when
     * R.menu.base was not inflated.
     */
    private RoboMenu options() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void promptsForReviewAtFirstValueAndInterval() throws Exception {
        for (int counter : new int[] {1, 2, 8, 9}) {
            stored().edit().putInt("counter", counter).commit();
            // The prompt is hidden before each round because Amplify.promptIfReady here only ever
            // makes it visible, so a prompt from an earlier round would still count as shown.
            activity.findViewById(R.id.prompt_view).setVisibility(android.view.View.GONE);
            translate("hello");
            assertEquals(counter == 2 || counter == 9, shown(R.id.prompt_view));
        }
    }

    @Test
    public void copiesTranslation() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        tap(R.id.copy_button);
        // Copying before any translation must leave the clipboard empty.
        assertFalse(clipboard.hasPrimaryClip());
        translate("hello");
        tap(R.id.copy_button);
        assertEquals("hola", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertTrue(shows("Text copied"));
    }

    @Test
    public void sharesTranslation() throws Exception {
        translate("hello");
        tap(R.id.share_button);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertEquals("hola", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void voiceInputWithoutRecognizerOffersInstall() throws Exception {
        tap(R.id.voice_input);
        // With no recognizer registered, the tap opens a dialog, the second window, that offers
        // the install. button1 is the dialog's positive button, and clicking it must start the
        // store page.
        assertTrue(Start.texts(Start.windows(activity).get(1)).contains("Install Voice Search from Google Play?"));
        Start.find(activity, "button1").performClick();
        Start.settle(activity);
        assertEquals("market://details?id=com.google.android.voicesearch", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void voiceInputTranslatesFirstResult() throws Exception {
        // Registering any activity for ACTION_RECOGNIZE_SPEECH makes a recognizer count as
        // installed, so the tap asks for a result instead of opening the dialog.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), new ResolveInfo());
        tap(R.id.voice_input);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("hello", "yellow"))));
        // Of the two candidate results, only the first, "hello", is expected to be translated.
        Start.settle(activity);
        assertEquals("hola", text(R.id.translated_text));
    }

    @Test
    public void pastesAndDeletes() throws Exception {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "friend"));
        ((TextView) activity.findViewById(R.id.translate_text)).setText("my ");
        tap(R.id.paste_input);
        // The clip joins the text already typed: "my " and "friend" give "my friend".
        assertEquals("my friend", text(R.id.translate_text));
        tap(R.id.translate_button);
        tap(R.id.try_another_button);
        tap(R.id.delete_input);
        assertEquals("", text(R.id.translate_text));
        assertEquals("", text(R.id.translated_text));
        assertTrue(shown(R.id.paste_input) && !shown(R.id.delete_input) && !shown(R.id.speak_button_input));
        // The visibility is checked directly, because isShown is also false for a visible view
        // under a hidden parent.
        assertFalse(activity.findViewById(R.id.translated_options_layout).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void addsFavorite() throws Exception {
        translate("hello");
        tap(R.id.favorite_button);
        // Favorites store only the pair, with no state value.
        assertEquals("[[\"hello\",\"hola\"]]", stored().getString("favorites", null));
        assertTrue(shows("Added to favorites"));
    }

    @Test
    public void speaksInTheLanguageOfTheText() throws Exception {
        translate("hello");
        tap(R.id.speak_button);
        // With no voices registered, the tap ends in the unsupported-language toast; adding en_US
        // and es_ES lets the next tap speak.
        assertEquals("This language is not supported", ShadowToast.getTextOfLatestToast());
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "US"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "ES"));
        tap(R.id.speak_button);
        assertSpoken("hola", "es_ES");
        // The engine from the first tap must be shut down once a newer one has spoken.
        assertTrue(shadowOf(first).isShutdown());
        tap(R.id.speak_button_input);
        assertSpoken("hello", "en_US");
        tap(R.id.language_switch);
        tap(R.id.speak_button_input);
        // The input still holds "hello", but after the switch it counts as Spanish, so the Spanish
        // voice speaks it.
        assertSpoken("hello", "es_ES");
    }

    private void assertSpoken(String text, String locale) throws Exception {
        // settle first, so a new engine gets its ready signal before its spoken text is read.
        Start.settle(activity);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(text, shadowOf(tts).getLastSpokenText());
        assertEquals(locale, shadowOf(tts).getCurrentLanguage().toString());
    }

    @Test
    public void opensSavedTranslationSwappingForFalseState() throws Exception {
        // A translation is stored first, so the extras have to win over the last translation that
        // a plain start would show.
        translate("hello");
        // state false makes the screen open with Spanish as the from language and with both given
        // texts filled in.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source", "amigo")
                .putExtra("target", "friend").putExtra("state", false)).setup().get();
        assertEquals("Spanish", text(R.id.language_from));
        assertEquals("amigo", text(R.id.translate_text));
        assertEquals("friend", text(R.id.translated_text));
        assertTrue(shown(R.id.translated_options_layout));
    }
}
