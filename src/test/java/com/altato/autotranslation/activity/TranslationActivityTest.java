/*
 * Tests TranslationActivity by starting it from intents the way the system does and acting on it
 * as a user would: layout buttons found by their label, spinners, text fields, touch strokes and
 * dialog choices. Translation results and toasts arrive after a click returns, so the tests run
 * the main looper with Host.idle or poll with Host.waitUntil until the expected text appears.
 * Settings such as the target language and client credentials are written to "pref" before the
 * activity starts, so it reads them when it is created. Clipboard, text-to-speech, speech
 * recognition and the package and activity managers are set up through Robolectric shadows.
 */
package com.altato.autotranslation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.altato.autotranslation.AppTestRunner;
import com.altato.autotranslation.Host;
import com.altato.autotranslation.R;
import com.altato.autotranslation.contents.TranslationLanguage;
import com.altato.autotranslation.service.TranslationService;
import com.memetix.mst.MicrosoftTranslatorAPI;
import com.memetix.mst.language.Language;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The translation screen, started as Android starts TranslationActivity.
 */
@RunWith(AppTestRunner.class)
public class TranslationActivityTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards; it holds the
     * shared text file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent the menu's "Manual translation" sends. */
    private Intent manual() {
        // MULTIPLE_TASK lets the home-key test open two screens with this same intent.
        return new Intent(app, TranslationActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                .putExtra("MANUAL_TRANSLATION", true);
    }

    private static TranslationActivity start(Intent intent) {
        TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup before the test acts on it.
        Host.idle();
        return activity;
    }

    private static String text(TranslationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setText(TranslationActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Language selected(TranslationActivity activity, int spinnerId) {
        // The spinners hold TranslationLanguage items, each of which wraps a Language.
        return ((TranslationLanguage) ((Spinner) activity.findViewById(spinnerId)).getSelectedItem()).getLanguage();
    }

    /** Picks a language as the user does; the spinner's listener then sets the tag the code reads. */
    private static void select(TranslationActivity activity, int spinnerId, Language language) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((TranslationLanguage) spinner.getItemAtPosition(i)).getLanguage() == language) {
                // setSelection only posts the selection listener, so idle runs it; the assertion
                // checks that the tag, which the activity reads, has been updated.
                spinner.setSelection(i);
                Host.idle();
                assertEquals(language, ((TranslationLanguage) spinner.getTag()).getLanguage());
                return;
            }
        }
        // Reached only when the spinner does not offer the language at all.
        fail(language + " not offered");
    }

    /** Clicks the layout's button with this label, so its android:onClick runs. */
    private static void click(TranslationActivity activity, String label) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case; the
        // first Button found is the one clicked.
        activity.findViewById(R.id.RootViewContainer).findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button) {
                // performClick returns true only when a click handler ran, so this proves that the
                // button's onClick is wired.
                assertTrue(view.performClick());
                Host.idle();
                return;
            }
        }
        fail("no button " + label);
    }

    private void targetSpanish() {
        // commit writes before the activity is created, so it reads SPANISH as its default target.
        app.getSharedPreferences("pref", 0).edit().putString("AUTO_TRANSLATION_DEFAULT_LANGUAGE", "SPANISH").commit();
    }

    private static void waitForTarget(TranslationActivity activity, String translation) {
        // Polls for up to ten seconds because the translation arrives after the click returns.
        Host.waitUntil(() -> translation.equals(text(activity, R.id.edtTargetContents)), 10000);
    }

    private static void stroke(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        // One stroke is down, move and up at 0, 50 and 100 ms, with coordinates relative to the
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private String toast() {
        // Runs any pending toast posts first, so the latest toast is the one this step caused.
        Host.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void translateDetectsSourceAndReportsErrors() {
        targetSpanish();
        TranslationActivity activity = start(manual());
        click(activity, "Translate");
        // With an empty source, only this toast shows and nothing is translated.
        assertEquals(activity.getString(R.string.translation_no_contents), toast());

        setText(activity, R.id.edtSourceContents, "Hello world");
        click(activity, "Translate");
        waitForTarget(activity, "Hola Mundo");
        // The source spinner started at auto-detect and now shows the detected language, with its
        // label set to match.
        assertEquals(Language.ENGLISH, selected(activity, R.id.cboSourceLanguage));
        assertEquals("English", text(activity, R.id.txtSourceLanguage));

        // With FRENCH as the target, this request fails in the test setup.
        select(activity, R.id.cboTargetLanguage, Language.FRENCH);
        click(activity, "Translate");
        String error = activity.getString(R.string.translation_error);
        // The error toast comes after the click returns, so it is polled for.
        Host.waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The earlier "Hola Mundo" has been cleared, so a failure leaves the target empty.
        assertEquals("", text(activity, R.id.edtTargetContents));
    }

    @Test
    public void progressShownRightAfterAnotherIsHiddenStaysUp() {
        TranslationActivity activity = start(manual());
        CommonActivity.SimpleProgress first = new CommonActivity.SimpleProgress(activity.commonHandler, null, null, true, true, null);
        first.show();
        Host.idle();
        // hide and the next show are called with no idle in between, so both are pending at once;
        // the second progress must still end up shown and the first hidden.
        first.hide();
        CommonActivity.SimpleProgress second = new CommonActivity.SimpleProgress(activity.commonHandler, null, null, true, true, null);
        second.show();
        Host.idle();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        // The user cancels; a new progress shows before the cancelled request ends and hides its own.
        second.getDialog().cancel();
        Host.idle();
        first.show();
        Host.idle();
        // The cancelled request's late hide must not take down the progress shown after it.
        second.hide();
        Host.idle();
        assertTrue(first.isShowing());
    }

    @Test
    public void translateUsesYourStoredClient() throws Exception {
        targetSpanish();
        // Stored before the activity starts, so the translation request uses these credentials.
        app.getSharedPreferences("pref", 0).edit().putString("USE_CLIENT_ID", "my-id").putString("USE_CLIENT_SECRET", "my-secret").commit();
        TranslationActivity activity = start(manual());
        setText(activity, R.id.edtSourceContents, "Hello world");
        click(activity, "Translate");
        waitForTarget(activity, "Hola Mundo");
        for (String[] credential : new String[][] { { "clientId", "my-id" }, { "clientSecret", "my-secret" } }) {
            Field field = MicrosoftTranslatorAPI.class.getDeclaredField(credential[0]);
            field.setAccessible(true);
            // get(null) reads static fields, so the library keeps the credentials in static state,
            // which this run has set to the stored values.
            assertEquals(credential[1], field.get(null));
        }
    }

    @Test
    public void exchangeSwapsLanguagesAndTexts() {
        TranslationActivity activity = start(manual());
        // The source language stays at auto-detect here.
        select(activity, R.id.cboTargetLanguage, Language.SPANISH);
        setText(activity, R.id.edtSourceContents, "Hello world");
        setText(activity, R.id.edtTargetContents, "Hola Mundo");

        click(activity, "Swap");
        // With an auto-detected source, Swap leaves both languages unchanged and the source text
        // is kept.
        assertEquals(Language.AUTO_DETECT, selected(activity, R.id.cboSourceLanguage));
        assertEquals(Language.SPANISH, selected(activity, R.id.cboTargetLanguage));
        assertEquals("Hello world", text(activity, R.id.edtSourceContents));

        select(activity, R.id.cboSourceLanguage, Language.ENGLISH);
        click(activity, "Swap");
        // With a concrete source, Swap exchanges the two languages, their labels and the two
        // texts.
        assertEquals(Language.SPANISH, selected(activity, R.id.cboSourceLanguage));
        assertEquals(Language.ENGLISH, selected(activity, R.id.cboTargetLanguage));
        assertEquals("Spanish", text(activity, R.id.txtSourceLanguage));
        assertEquals("English", text(activity, R.id.txtTargetLanguage));
        assertEquals("Hola Mundo", text(activity, R.id.edtSourceContents));
        assertEquals("Hello world", text(activity, R.id.edtTargetContents));
    }

    @Test
    public void copyPutsTranslationOnClipboardOnly() {
        // A created service registers its clipboard listener, so this test also covers the copy as
        // seen by that listener.
        Robolectric.buildService(TranslationService.class).create();
        TranslationActivity activity = start(manual());
        setText(activity, R.id.edtTargetContents, "Hola Mundo");
        // Clears earlier starts, so only a start caused by Copy would be seen.
        shadowOf(app).clearNextStartedActivities();

        click(activity, "Copy");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("Hola Mundo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.translation_copied), toast());
        // The clip carries the app's label, so the service's listener opens no new translation
        // screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void speechSpeaksTranslationInTargetLanguage() {
        targetSpanish();
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Sets the volume just below a third of the maximum; with a maximum of 15 that is 15 / 3 -
        // 1 = 4, which makes Speak show the volume dialog.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3 - 1, 0);
        // Makes Spanish report as available to text-to-speech.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es"));
        TranslationActivity activity = start(manual());

        click(activity, "Speak");
        AlertDialog volume = Host.waitForDialog(null);
        assertEquals(activity.getString(R.string.volume_info_title), shadowOf(volume).getTitle());
        volume.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Closing the volume dialog with an empty target gives the no-contents toast instead of
        // speech.
        assertEquals(activity.getString(R.string.tts_no_contents), toast());

        setText(activity, R.id.edtTargetContents, "Hola Mundo");
        click(activity, "Speak");
        // The second Speak shows no new dialog; the volume dialog is still the latest one.
        assertSame(volume, ShadowDialog.getLatestDialog());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow does not call onInit by itself, so the test reports success, and the pending
        // text is then spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Host.idle();
        assertEquals("Hola Mundo", shadowOf(tts).getLastSpokenText());
        // The target language, Spanish, decides the speech locale.
        assertEquals("es", shadowOf(tts).getCurrentLanguage().getLanguage());
    }

    @Test
    public void voiceInputAddsChoiceAndTranslates() {
        targetSpanish();
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addServiceIfNotPresent(recognizer);
        // A service that answers the recognition action makes speech recognition available to the
        // activity.
        packageManager.addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        TranslationActivity activity = start(manual());

        activity.findViewById(R.id.btnVoiceRecognition).performClick();
        Host.idle();
        SpeechRecognizer speech = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Intent listening = shadowOf(speech).getLastRecognizerIntent();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening.getAction());
        // The listening intent asks for the en-US language tag.
        assertEquals("en-US", listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(speech).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        Host.idle();
        // After a network error, a new recognizer intent has been sent, so listening restarts.
        assertNotSame(listening, shadowOf(speech).getLastRecognizerIntent());

        setText(activity, R.id.edtSourceContents, "Hello");
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("word", "world")));
        shadowOf(speech).triggerOnResults(results);
        AlertDialog choice = Host.waitForDialog(null);
        assertEquals(activity.getString(R.string.voice_recognition_result), shadowOf(choice).getTitle());
        // Choosing index 1, "world", with the add-blank box checked appends " world" to "Hello".
        choice.getListView().setItemChecked(1, true);
        ((CheckBox) choice.findViewById(R.id.chkAddBlank)).setChecked(true);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("Hello world", text(activity, R.id.edtSourceContents));
        // The chosen text is then translated without another click.
        waitForTarget(activity, "Hola Mundo");
    }

    @Test
    public void handwritingSendsStrokesAfterOneSecondAndTranslatesChoice() {
        targetSpanish();
        TranslationActivity activity = start(manual());
        select(activity, R.id.cboSourceLanguage, Language.ENGLISH);
        setText(activity, R.id.edtSourceContents, "Hello world");
        // Write opens the handwriting pad in a PopupWindow.
        click(activity, "Write");
        PopupWindow writepad = shadowOf(app).getLatestPopupWindow();
        View pad = writepad.getContentView().findViewById(R.id.handWritingView);
        Dialog before = ShadowDialog.getLatestDialog();

        stroke(pad, 10, 10, 60, 60);
        stroke(pad, 10, 60, 60, 10);
        // At 900 ms after the strokes, no result dialog has shown yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertSame(before, ShadowDialog.getLatestDialog());
        // Reaching one second sends the two strokes, and their candidates come back as "2" and "2
        // strokes".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog choice = Host.waitForDialog(before);
        assertEquals(activity.getString(R.string.handwriting_recognition_result), shadowOf(choice).getTitle());
        assertEquals(Arrays.asList("2", "2 strokes"), Arrays.asList(choice.getListView().getAdapter().getItem(0),
                choice.getListView().getAdapter().getItem(1)));

        choice.getListView().setItemChecked(1, true);
        ((CheckBox) choice.findViewById(R.id.chkAddBlank)).setChecked(true);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The choice is appended after a blank, and the pad is closed.
        assertEquals("Hello world 2 strokes", text(activity, R.id.edtSourceContents));
        assertFalse(writepad.isShowing());
        // The combined source is translated as well, giving "Hola Mundo 2 trazos".
        waitForTarget(activity, "Hola Mundo 2 trazos");
    }

    @Test
    public void sharedTextOrFileIsTranslatedAtOnce() throws Exception {
        targetSpanish();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hello world");
        File file = folder.newFile("shared.txt");
        Files.write(file.toPath(), "Hello world".getBytes("UTF-8"));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain");
        for (Intent intent : Arrays.asList(send, view)) {
            assertEquals(TranslationActivity.class.getName(),
                    app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            TranslationActivity activity = start(intent.setClass(app, TranslationActivity.class));
            assertEquals("Hello world", text(activity, R.id.edtSourceContents));
            // The text is loaded from the extra or the file and translated at once, without a
            // click.
            waitForTarget(activity, "Hola Mundo");
        }

        Intent blank = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "  ");
        TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class,
                blank.setClass(app, TranslationActivity.class)).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeKeyClosesEveryScreen() {
        ActivityController<TranslationActivity> first = Robolectric.buildActivity(TranslationActivity.class, manual()).setup();
        TranslationActivity second = start(manual());
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Registers a launcher activity for the HOME intent.
        packageManager.addIntentFilterForActivity(launcher, home);
        RunningAppProcessInfo launcherProcess = new RunningAppProcessInfo(launcher.getPackageName(), 2, new String[] {launcher.getPackageName()});
        launcherProcess.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        launcherProcess.flags = 4; // has activities: the top task
        RunningAppProcessInfo appProcess = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), new String[] {app.getPackageName()});
        // The launcher's process is marked as foreground and the app's own process as cached.
        appProcess.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(launcherProcess, appProcess));

        // Leaving the first screen makes both screens finish, not only the one that was left.
        first.userLeaving();
        Host.waitUntil(() -> first.get().isFinishing() && second.isFinishing(), 5000);

        ViewGroup root = first.get().findViewById(R.id.RootViewContainer);
        assertTrue(root.getChildCount() > 0);
        first.pause().stop().destroy();
        // Destroying the finished screen empties its root container.
        assertEquals(0, root.getChildCount());
    }
}
