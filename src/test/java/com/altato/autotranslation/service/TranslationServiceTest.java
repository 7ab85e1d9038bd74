/*
 * Drives the main menu dialogs of MainActivity and MainActivity_Old under Robolectric and checks
 * what each toggle does. A toggle writes the "pref" shared preferences, starts or stops
 * TranslationService, or shows or removes the foreground notification, and a non-blank copied clip
 * launches TranslationActivity. Each test builds an activity, takes its menu from
 * Host.waitForDialog, clicks items by index and reads back their values. Started services queue up
 * on the shadow application in order, so each test consumes or clears them before checking a later
 * start.
 */
package com.altato.autotranslation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.provider.Settings;

import com.altato.autotranslation.AppTestRunner;
import com.altato.autotranslation.Constants;
import com.altato.autotranslation.Host;
import com.altato.autotranslation.ImplicitServiceIntents;
import com.altato.autotranslation.activity.MainActivity;
import com.altato.autotranslation.activity.MainActivity_Old;
import com.altato.autotranslation.activity.TranslationActivity;
import com.altato.autotranslation.contents.MenuItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The clipboard service as the menus drive it: on/off, status notification and the old menu.
 */
@RunWith(AppTestRunner.class)
public class TranslationServiceTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * After each click this is replaced with the dialog Host.waitForDialog returns for the old
     * one, so later clicks and values act on the menu as it stands after the last click.
     */
    private AlertDialog menu;

    private void click(int index) {
        shadowOf(menu).clickOnItem(index);
        menu = Host.waitForDialog(menu);
    }

    /**
     * Casts the adapter entry to MenuItem and returns its value field; in these tests index 0
     * (clipboard translation) and index 4 (status notification) hold Booleans, compared against
     * true or false.
     */
    private Object value(int index) {
        return ((MenuItem) menu.getListView().getAdapter().getItem(index)).value;
    }

    private SharedPreferences pref() {
        return application.getSharedPreferences("pref", 0);
    }

    /**
     * Takes the oldest queued service start and fails the test unless it targets
     * TranslationService; with nothing queued the component lookup fails instead.
     */
    private Intent nextStartedService() {
        Intent intent = shadowOf(application).getNextStartedService();
        assertEquals(TranslationService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void clipboardTranslationTogglesAndTranslatesCopiedText() {
        Robolectric.buildActivity(MainActivity.class).setup();
        menu = Host.waitForDialog(null);
        // Consumes the start made during setup, so the start after the second click is the next
        // one in the queue.
        nextStartedService();
        assertEquals(true, value(0));

        click(0);
        assertFalse(pref().getBoolean("CLIPBOARD_AUTO_TRANSLATION", true));
        assertEquals(TranslationService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        assertEquals(false, value(0));

        click(0);
        assertTrue(pref().getBoolean("CLIPBOARD_AUTO_TRANSLATION", false));
        // Robolectric only records the start, so the service is built and created from the
        // recorded intent before the clipboard is changed.
        Robolectric.buildService(TranslationService.class, nextStartedService()).create();
        assertEquals(true, value(0));

        ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        // A whitespace-only clip must start no activity; only the non-blank clip below starts
        // TranslationActivity, with the copied text in SOURCE_CONTENTS.
        clipboard.setPrimaryClip(ClipData.newPlainText("another app", "  "));
        assertNull(shadowOf(application).getNextStartedActivity());
        clipboard.setPrimaryClip(ClipData.newPlainText("another app", "Hello world"));
        Intent translation = shadowOf(application).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), translation.getComponent().getClassName());
        assertEquals("Hello world", translation.getStringExtra("SOURCE_CONTENTS"));
    }

    @Test
    public void statusNotificationFollowsTheMenuToggle() {
        Robolectric.buildActivity(MainActivity.class).setup();
        menu = Host.waitForDialog(null);
        Robolectric.buildService(TranslationService.class, nextStartedService()).create();
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notificationManager).getNotification(Constants.NOTIFICATION_ID_IS_FOREGROUND));

        // Index 4 is the status-notification toggle; turning it off removes the foreground
        // notification and turning it on posts it again.
        click(4);
        assertFalse(pref().getBoolean("SERVICE_STATUS_NOTIFY", true));
        assertNull(shadowOf(notificationManager).getNotification(Constants.NOTIFICATION_ID_IS_FOREGROUND));
        assertEquals(false, value(4));

        click(4);
        assertNotNull(shadowOf(notificationManager).getNotification(Constants.NOTIFICATION_ID_IS_FOREGROUND));
    }

    @Test
    @Config(shadows = ImplicitServiceIntents.class)
    public void oldMenuTogglesTheServiceThroughTheBoundOldService() {
        // The intent carries only an action, no component, so the binder from a created
        // TranslationService_Old is registered to answer bindService for exactly this intent.
        Intent bindIntent = new Intent(ITranslationService_Old.class.getName());
        IBinder binder = Robolectric.buildService(TranslationService_Old.class, bindIntent).create().get().onBind(bindIntent);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new android.content.ComponentName(application, TranslationService_Old.class), binder);
        ActivityController<MainActivity_Old> controller = Robolectric.buildActivity(MainActivity_Old.class).setup();
        MainActivity_Old activity = controller.get();
        menu = Host.waitForDialog(null);
        // The first start is the action intent for the old service and the last is the explicit
        // TranslationService; clearing the queue leaves only the start from the second click for
        // nextStartedService.
        List<Intent> started = shadowOf(application).getAllStartedServices();
        assertEquals(TranslationService_Old.class.getName(), started.get(0).getAction());
        assertEquals(TranslationService.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
        shadowOf(application).clearStartedServices();

        click(0);
        assertFalse(pref().getBoolean("CLIPBOARD_AUTO_TRANSLATION", true));
        assertEquals(TranslationService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());

        click(0);
        assertTrue(pref().getBoolean("CLIPBOARD_AUTO_TRANSLATION", false));
        Robolectric.buildService(TranslationService.class, nextStartedService()).create();

        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are cleared first, so the check after the settings result proves the
        // notification was posted again by that result.
        notificationManager.cancelAll();
        // Clicked without waitForDialog, because this item opens the app details settings for a
        // result instead of leaving the menu in place.
        shadowOf(menu).clickOnItem(3);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Even a cancelled result from settings leads to the foreground notification being posted.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(shadowOf(notificationManager).getNotification(Constants.NOTIFICATION_ID_IS_FOREGROUND));

        menu = Host.waitForDialog(menu);
        click(1);
        controller.pause().stop().destroy();
        Host.idle();
        // Clicking item 1 and destroying the activity must show no new dialog, so the latest
        // dialog is still the menu.
        assertSame(menu, ShadowDialog.getLatestDialog());
    }
}
