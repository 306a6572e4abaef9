package com.obraro.translator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obraro.translator.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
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

// The start: plays the phone. It starts the stand-in translation service, then MainActivity as the
// launcher does, and takes lines from standard input: type TEXT, tap ID, menu ID, show, shot FILE.
// The phone has English and Spanish voices and no speech recognizer.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static TextToSpeech readyEngine;

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        TranslationService.start();
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "US"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "ES"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        settle(activity);
        Toast shownToast = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] command = line.split(" ", 2);
            String argument = command.length > 1 ? command[1] : "";
            try {
                switch (command[0]) {
                    case "type":
                        ((EditText) activity.findViewById(R.id.translate_text)).setText(argument);
                        break;
                    case "tap":
                        find(activity, argument).performClick();
                        break;
                    case "menu":
                        MenuItem item = options(activity).findItem(activity.getResources()
                                .getIdentifier(argument, "id", activity.getPackageName()));
                        if (item == null) {
                            System.out.println("no option " + argument);
                        } else {
                            activity.onOptionsItemSelected(item);
                        }
                        break;
                    case "show":
                        for (View root : windows(activity)) {
                            System.out.println(String.join("\n", texts(root)));
                        }
                        Menu menu = options(activity);
                        for (int i = 0; i < menu.size(); i++) {
                            System.out.println("option: " + menu.getItem(i).getTitle());
                        }
                        if (ShadowToast.getLatestToast() != shownToast) {
                            shownToast = ShadowToast.getLatestToast();
                            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                        }
                        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                            System.out.println("started: " + started.getAction() + " " + started.getType() + " "
                                    + started.getDataString() + " " + started.getStringExtra(Intent.EXTRA_TEXT));
                        }
                        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
                        if (tts != null && shadowOf(tts).getLastSpokenText() != null) {
                            System.out.println("spoken (" + shadowOf(tts).getCurrentLanguage() + "): "
                                    + shadowOf(tts).getLastSpokenText());
                            shadowOf(tts).clearLastSpokenText();
                        }
                        break;
                    case "shot":
                        List<View> windows = windows(activity);
                        View window = windows.get(windows.size() - 1);
                        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                        window.draw(new Canvas(bitmap));
                        try (FileOutputStream out = new FileOutputStream(argument)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        break;
                    default:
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

    // Runs the main thread until a translation that was sent has come back; a new speech engine is
    // made ready, as the phone's engine tells its listener.
    static void settle(MainActivity activity) throws InterruptedException {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != readyEngine) {
            readyEngine = tts;
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!activity.isTranslating()) {
                return;
            }
            Thread.sleep(25);
        }
    }

    static Menu options(MainActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    // The activity's window, then an open dialog's.
    static List<View> windows(MainActivity activity) {
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            windows.add(dialog.getWindow().getDecorView());
        }
        return windows;
    }

    // The texts shown in a window: a button's in brackets, an empty input's hint.
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if (text.isEmpty() && textView.getHint() != null) {
                texts.add("hint: " + textView.getHint());
            } else if (!text.isEmpty()) {
                texts.add(view.isClickable() && !(view instanceof EditText) ? "[" + text + "]" : text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    // The shown view with that id name (or, lacking one, that text), the dialog's first.
    static View find(MainActivity activity, String name) {
        List<View> windows = windows(activity);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), name);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    private static View find(View view, String name) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() != View.NO_ID && name.equals(view.getResources().getResourceEntryName(view.getId()))
                || view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
