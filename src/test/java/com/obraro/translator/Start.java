/*
 * Lets a person run the app through text commands under Robolectric. main starts the translation
 * server, runs the single test method run through JUnitCore and exits with the number of failures.
 * run registers English and Spanish voices, launches MainActivity with a launcher intent and reads
 * commands from standard input, one per line. It settles the main looper before and after each
 * command and then moves the clock on by one second. The view-walking and settling helpers are
 * static so MainActivityTest uses the same ones; settle also signals each new speech engine as
 * ready once, tracked in readyEngine.
 */
package com.obraro.translator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obraro.translator.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import translationservice.TranslationService;

// The start: plays the phone, which has English and Spanish voices and no speech recognizer. It starts
// the stand-in translation service, then MainActivity as the launcher does, and reads lines from
// standard input: type TEXT, tap ID (or a button's text), menu ID, show, shot FILE.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The last engine already told it was ready, so settle calls onInit only once per engine.
     */
    private static TextToSpeech readyEngine;

    public static void main(String[] args) throws Exception {
        // With this off, Robolectric instruments its Android jars at run time instead of using
        // preinstrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        TranslationService.start();
        // JUnitCore runs run as a normal test so that RobolectricTestRunner sets up the Android
        // environment; failures come back in the result instead of being thrown.
        List<Failure> failures = JUnitCore.runClasses(Start.class).getFailures();
        for (Failure failure : failures) {
            System.out.println(failure.getTrace());
        }
        // The exit code is the failure count, so 0 means the session ran without a failure.
        System.exit(failures.size());
    }

    @Test
    public void run() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "US"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "ES"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The toast last printed, so that show prints each toast only once.
        Object toast = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            settle(activity);
            // Splits at the first space only, so "type good morning" keeps the whole phrase as the
            // argument; a line with no space gets an empty argument.
            String[] command = line.split(" ", 2);
            String argument = command.length > 1 ? command[1] : "";
            try {
                if (command[0].equals("type")) {
                    ((EditText) activity.findViewById(R.id.translate_text)).setText(argument);
                } else if (command[0].equals("tap")) {
                    find(activity, argument).performClick();
                } else if (command[0].equals("menu")) {
                    // The id is looked up by its resource name at run time, as in "menu
                    // remove_ads".
                    shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(argument, "id", activity.getPackageName()));
                } else if (command[0].equals("show")) {
                    for (View window : windows(activity)) {
                        System.out.println(String.join("\n", texts(window)));
                    }
                    if (ShadowToast.getLatestToast() != toast) {
                        toast = ShadowToast.getLatestToast();
                        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                    }
                    // Drains every started intent, so each one is printed only once.
                    for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                        System.out.println("started: " + started.toUri(0));
                    }
                    TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
                    if (tts != null && shadowOf(tts).getLastSpokenText() != null) {
                        System.out.println("spoken (" + shadowOf(tts).getCurrentLanguage() + "): " + shadowOf(tts).getLastSpokenText());
                        // Cleared so that a later show does not report the same speech again.
                        shadowOf(tts).clearLastSpokenText();
                    }
                } else if (command[0].equals("shot")) {
                    List<View> windows = windows(activity);
                    // The last window is the topmost one: an open dialog if there is one,
                    // otherwise the activity.
                    View window = windows.get(windows.size() - 1);
                    Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                    window.draw(new Canvas(bitmap));
                    try (FileOutputStream out = new FileOutputStream(argument)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                } else {
                    System.out.println("commands: type TEXT, tap ID, menu ID, show, shot FILE");
                }
            } catch (RuntimeException e) {
                System.out.println(e);
            }
            settle(activity);
            // A second passes between two lines, as for a person.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    // Runs the main thread until a translation that was sent has come back; a new speech engine
    // tells its listener that it is ready, as the phone's does.
    static void settle(MainActivity activity) throws InterruptedException {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != readyEngine) {
            readyEngine = tts;
            // The shadow engine does not call its listener by itself, so this sends the success
            // that a phone's engine would send.
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        // Idles at least once; then, while a translation is pending, it waits 25 ms before each
        // further idle, for at most 200 rounds, about five seconds. The answer arrives from
        // HttpHelper's thread in real time and is delivered only when the looper is idled.
        for (int i = 0; i < 200 && (i == 0 || activity.isTranslating()); i++) {
            Thread.sleep(i == 0 ? 0 : 25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The activity's window, then an open dialog's.
    static List<View> windows(MainActivity activity) {
        List<View> windows = new ArrayList<>(List.of(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            windows.add(dialog.getWindow().getDecorView());
        }
        return windows;
    }

    static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        if (view.isShown()) {
            views.add(view);
            // Depth first in child order; a hidden view is skipped together with all its children.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    // The texts shown in a window: a button's in brackets, an empty input's hint.
    static List<String> texts(View window) {
        List<String> texts = new ArrayList<>();
        for (View view : views(window)) {
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
            if (text.length() == 0 && view instanceof EditText) {
                texts.add("hint: " + ((EditText) view).getHint());
            } else if (text.length() > 0) {
                // Clickable views other than inputs get brackets, so a Rate button shows as
                // [Rate]; an input with text shows its text plain.
                texts.add(view.isClickable() && !(view instanceof EditText) ? "[" + text + "]" : text.toString());
            }
        }
        return texts;
    }

    // The shown view with that id name or text, in the dialog first.
    static View find(MainActivity activity, String name) {
        List<View> views = new ArrayList<>();
        for (View window : windows(activity)) {
            // Each window's views go in at the front, so the dialog's views, which come later, are
            // searched before the activity's, and a dialog button wins over a view of the same
            // name behind it.
            views.addAll(0, views(window));
        }
        for (View view : views) {
            // A view without an id has a non-positive id and can match by text only; the entry
            // name has no package, as in translate_button.
            if (view.getId() > 0 && name.equals(view.getResources().getResourceEntryName(view.getId()))
                    || view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }
}
