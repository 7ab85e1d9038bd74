/*
 * Tests MainActivity's settings menu, an AlertDialog shown on start. Each test builds the
 * activity, waits for that dialog, clicks rows or buttons, and then checks the values stored in
 * "pref", the intents started, the toasts and the menu as redrawn. Most actions replace the menu
 * with a new dialog, so the helpers wait for a dialog other than the one just used, and the tests
 * reassign menu to the dialog that came back. Where layout matters, the Config qualifiers give a
 * fixed phone-sized screen.
 */
package com.altato.autotranslation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altato.autotranslation.Host;
import com.altato.autotranslation.R;
import com.altato.autotranslation.AppTestRunner;
import com.altato.autotranslation.contents.MenuItem;
import com.altato.autotranslation.contents.MenuItem.MENU;
import com.altato.autotranslation.util.DateFormatUtil;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings menu of MainActivity: its entries, default language, manual translation, client
 * id, privacy policy and ads.
 */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so these fields start out null in every test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AlertDialog menu;

    private void startMenu() {
        // setup runs create, start, postCreate, resume and visible, so the menu is shown as it is
        // on a device.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        menu = Host.waitForDialog(null);
        // Runs whatever the activity posted after the menu first showed, so the tests start from a
        // settled state.
        Host.idle();
    }

    /** Clicks a menu entry; the menu is redrawn, or the entry's own dialog shows. */
    private AlertDialog click(int index) {
        shadowOf(menu).clickOnItem(index);
        // The dialog that comes back is either the redrawn menu or the entry's own dialog; either
        // way it is a new object.
        return Host.waitForDialog(menu);
    }

    private MENU entry(AlertDialog dialog, int index) {
        // Each row of the menu's adapter is a MenuItem, and its menu field says which setting the
        // row is.
        return ((MenuItem) dialog.getListView().getAdapter().getItem(index)).menu;
    }

    /**
     * On a 411×731 dp screen, the menu's six rows are laid out and its Close button lies inside the
     * dialog's window.
     */
    private void assertMenuInSight() {
        ListView list = menu.getListView();
        // A ListView creates child views only for the rows it lays out, so six children means all
        // six rows fit on this screen.
        assertEquals(6, list.getChildCount());
        assertTrue(list.getChildAt(5).getHeight() > 0);
        View close = menu.getButton(DialogInterface.BUTTON_NEGATIVE);
        int[] at = new int[2];
        close.getLocationInWindow(at);
        // The button's bottom edge, its window position plus its height, must not pass the decor
        // view's height, or part of Close would lie outside the window.
        assertTrue(close.getHeight() > 0 && at[1] + close.getHeight() <= menu.getWindow().getDecorView().getHeight());
    }

    private SharedPreferences pref() {
        // Mode 0 is private mode; this is the "pref" file from which the tests read the app's
        // settings.
        return activity.getSharedPreferences("pref", 0);
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xhdpi")
    public void menuShowsSixEntriesAndCloseFinishes() {
        startMenu();
        assertMenuInSight();
        assertEquals(activity.getString(R.string.app_name), shadowOf(menu).getTitle());
        ListAdapter adapter = menu.getListView().getAdapter();
        MENU[] expected = { MENU.CLIPBOARD_AUTO_TRANSLATION, MENU.AUTO_TRANSLATION_DEFAULT_LANGUAGE, MENU.MANUAL_TRANSLATION,
                MENU.USE_YOUR_CLIENT, MENU.SERVICE_STATUS_NOTIFY, MENU.PRIVACY_POLICY };
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], entry(menu, i));
        }
        // Row 0 is the clipboard switch: it shows its checkbox and hides the text field that other
        // rows use for their value.
        View row = adapter.getView(0, null, menu.getListView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.chkSetting).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txtSetting).getVisibility());

        // The negative button is Close, and it finishes the activity.
        menu.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void defaultLanguageIsPickedStoredAndShown() {
        startMenu();
        AlertDialog picker = click(1);
        ListAdapter languages = picker.getListView().getAdapter();
        int spanish = -1;
        for (int i = 0; i < languages.getCount(); i++) {
            // Before any choice, the ENGLISH entry is the checked one; the entries read as a name
            // and a bracketed label, for example "SPANISH [Spanish]".
            if (languages.getItem(i).toString().startsWith("ENGLISH ")) {
                assertEquals(i, picker.getListView().getCheckedItemPosition());
            }
            if (languages.getItem(i).toString().equals("SPANISH [Spanish]")) {
                spanish = i;
            }
        }
        shadowOf(picker).clickOnItem(spanish);
        AlertDialog redrawn = Host.waitForDialog(picker);

        // The constant's name is stored, while the menu row shows the bracketed label.
        assertEquals("SPANISH", pref().getString("AUTO_TRANSLATION_DEFAULT_LANGUAGE", null));
        View row = redrawn.getListView().getAdapter().getView(1, null, redrawn.getListView());
        assertEquals("[Spanish]", ((TextView) row.findViewById(R.id.txtSetting)).getText().toString());

        menu = redrawn;
        picker = click(1);
        // Destroying the activity while the picker is open must show no further dialog, so the
        // picker stays the latest one.
        controller.pause().stop().destroy();
        Host.idle();
        assertSame(picker, ShadowDialog.getLatestDialog());
    }

    @Test
    public void manualTranslationOpensTranslationScreenAndItsResultRedrawsMenu() {
        startMenu();
        // This row starts an activity for a result instead of showing a dialog, so no dialog is
        // awaited here.
        shadowOf(menu).clickOnItem(2);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(538247937, started.requestCode);
        assertEquals(TranslationActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("MANUAL_TRANSLATION", false));

        // Even a cancelled result brings the menu back as a new, showing dialog.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(Host.waitForDialog(menu).isShowing());
    }

    @Test
    public void yourClientIsStoredChangedAndDeleted() {
        startMenu();
        // Row 3 opens the dialog for entering your own client id and secret.
        AlertDialog clientDialog = click(3);
        ((EditText) clientDialog.findViewById(R.id.edtClientId)).setText("  my-id ");
        ((EditText) clientDialog.findViewById(R.id.edtClientSecret)).setText("   ");
        clientDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The secret holds only spaces, so saving is refused: a toast shows, the dialog stays open
        // and nothing is stored.
        Host.idle();
        assertEquals(activity.getString(R.string.input_your_client_message), ShadowToast.getTextOfLatestToast());
        assertTrue(clientDialog.isShowing());
        assertNull(pref().getString("USE_CLIENT_ID", null));

        ((EditText) clientDialog.findViewById(R.id.edtClientSecret)).setText(" my-secret");
        clientDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        menu = Host.waitForDialog(clientDialog);
        // Both values are stored trimmed: "  my-id " is stored as "my-id" and " my-secret" as
        // "my-secret".
        assertEquals("my-id", pref().getString("USE_CLIENT_ID", null));
        assertEquals("my-secret", pref().getString("USE_CLIENT_SECRET", null));
        // With a client stored, row 3 turns into the entry for changing it.
        assertEquals(MENU.CHANGE_YOUR_CLIENT, entry(menu, 3));

        AlertDialog changeDialog = click(3);
        assertEquals("my-id", ((EditText) changeDialog.findViewById(R.id.edtClientId)).getText().toString());
        // The neutral button deletes both keys, and row 3 goes back to offering your own client.
        changeDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        menu = Host.waitForDialog(changeDialog);
        assertFalse(pref().contains("USE_CLIENT_ID"));
        assertFalse(pref().contains("USE_CLIENT_SECRET"));
        assertEquals(MENU.USE_YOUR_CLIENT, entry(menu, 3));
    }

    @Test
    public void privacyPolicyOpensInBrowser() {
        startMenu();
        // click waits for the menu that is redrawn after the browser intent is sent.
        click(5);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://privacy-policy.example/12", browser.getDataString());
    }

    @Test
    public void admobFullscreenAdOpensOncePerHalfDay() {
        startMenu();
        // The pattern is the date followed by the AM or PM marker, so the value changes at noon
        // and at midnight; two openings in the same morning store the same value.
        String halfDay = DateFormatUtil.format("yyyyMMdd a", new Date());
        assertEquals(halfDay, pref().getString("FULLSCREEN_AD_EXPOSED_YYYYMMDD", null));
        // The first opening in a half day shows this toast along with the ad.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.fullscreen_ad_is_one_by_day)));

        int toasts = ShadowToast.shownToastCount();
        // A second showing in the same half day adds no toast, so no ad opens again.
        activity.showMenu();
        Host.idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xhdpi")
    public void amazonFullscreenAdShowsOnCloseOncePerHalfDay() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0.a";
        startMenu();
        assertMenuInSight();
        assertFalse(pref().contains("FULLSCREEN_AD_EXPOSED_YYYYMMDD"));

        menu.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        // Pressing Close stores the current half day and still finishes the activity.
        assertEquals(DateFormatUtil.format("yyyyMMdd a", new Date()), pref().getString("FULLSCREEN_AD_EXPOSED_YYYYMMDD", null));
        assertTrue(activity.isFinishing());

        int toasts = ShadowToast.shownToastCount();
        // A new activity in the same half day: pressing Close finishes it without a new toast.
        startMenu();
        menu.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
