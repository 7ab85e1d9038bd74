/*
 * Watches the clipboard for as long as the service runs and opens the translation screen for each
 * copied text. onCreate registers the clipboard listener, publishes the instance in runningService
 * and sets up the notification; onDestroy undoes all three. The static helpers store the two
 * switches, CLIPBOARD_AUTO_TRANSLATION and SERVICE_STATUS_NOTIFY, and start or stop the service,
 * and ShowNotification reaches a live instance through runningService. SetClipData labels the
 * app's own clips, so the listener can tell them from the user's.
 */
package com.altato.autotranslation.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.altato.autotranslation.Constants;
import com.altato.autotranslation.R;
import com.altato.autotranslation.activity.MainActivity;
import com.altato.autotranslation.activity.TranslationActivity;
import com.altato.autotranslation.util.Util;

/**
 * Clipboard auto-translation: while running, text copied anywhere opens TranslationActivity with
 * that text, and an ongoing notification tells the service runs unless the user turned it off.
 * Both switches are kept in the "pref" preferences.
 */
public class TranslationService extends Service implements Constants {
	/**
	 * Label of the clips the app puts on the clipboard itself; the service does not translate them.
	 */
	private static final String CLIP_LABEL = "com.altato.autotranslation";

	/**
	 * The running service, so that ShowNotification can update its notification at once.
	 */
	private static TranslationService runningService;

	/**
	 * Set in onCreate before the listener is registered, so the listener never reads it as null.
	 */
	private ClipboardManager clipboardManager;

	/**
	 * Kept in a field so that onDestroy can remove the same listener object that onCreate added.
	 */
	private final ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
		@Override
		public void onPrimaryClipChanged() {
			ClipData clipData = clipboardManager.getPrimaryClip();
			// An empty clipboard or a clip with no items gives nothing to translate.
			if (clipData == null || clipData.getItemCount() == 0)
				return;
			// Without this check, a clip placed by SetClipData, such as a copied translation,
			// would open the translation screen again.
			if (CLIP_LABEL.equals(clipData.getDescription().getLabel()))
				return;
			// Only the first item is used; coerceToText also gives text for items that hold a URI
			// or an intent.
			CharSequence text = clipData.getItemAt(0).coerceToText(TranslationService.this);
			// A clip that is empty or only whitespace, such as "  ", is ignored.
			if (text == null || "".equals(text.toString().trim()))
				return;

			Intent translationActivityIntent = new Intent(TranslationService.this, TranslationActivity.class);
			// A service has no task of its own, so starting an activity from it needs NEW_TASK.
			translationActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			translationActivityIntent.putExtra("SOURCE_CONTENTS", text.toString());
			startActivity(translationActivityIntent);
		}
	};

	public static boolean IsActive(Context context) {
		// A missing key counts as true, so the feature is on until the user turns it off.
		return Util.getMultiProcessSharedPreferences(context, "pref").getBoolean("CLIPBOARD_AUTO_TRANSLATION", true);
	}

	public static void Start(Context context) {
		// The flag is written before the service starts, so IsActive and the stored value agree
		// from then on.
		putBoolean(context, "CLIPBOARD_AUTO_TRANSLATION", true);
		context.startService(new Intent(context, TranslationService.class));
	}

	public static void Stop(Context context) {
		putBoolean(context, "CLIPBOARD_AUTO_TRANSLATION", false);
		context.stopService(new Intent(context, TranslationService.class));
	}

	public static boolean IsShowNotification(Context context) {
		// This also defaults to true when never set.
		return Util.getMultiProcessSharedPreferences(context, "pref").getBoolean("SERVICE_STATUS_NOTIFY", true);
	}

	/**
	 * Stores the choice; a running service shows or removes its notification at once.
	 */
	public static void ShowNotification(Context context, boolean show) {
		putBoolean(context, "SERVICE_STATUS_NOTIFY", show);
		// Read once into a local so the null check and the call use the same instance, even if
		// onDestroy clears the field in between.
		TranslationService service = runningService;
		if (service != null)
			service.updateNotification();
	}

	public static void SetClipData(Context context, String text) {
		ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setPrimaryClip(ClipData.newPlainText(CLIP_LABEL, text));
	}

	private static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = Util.getMultiProcessSharedPreferences(context, "pref").edit();
		editor.putBoolean(key, value);
		// commit writes before it returns, unlike apply, so the value is stored before the caller
		// starts or stops the service.
		editor.commit();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
		// Published before updateNotification, so a ShowNotification call reaches this instance
		// from here on.
		runningService = this;
		updateNotification();
	}

	@Override
	public void onDestroy() {
		// Without this, the clipboard would keep calling a destroyed service.
		clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
		// Cleared only if this instance is still the one published, so a newer instance stays
		// reachable.
		if (runningService == this)
			runningService = null;
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null means clients cannot bind to this service; it is only started.
		return null;
	}

	private void updateNotification() {
		if (!IsShowNotification(this)) {
			// With the notification off, the service leaves the foreground and removes its
			// notification but keeps running.
			stopForeground(true);
			return;
		}
		// Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT reuses a matching
		// PendingIntent with its extras replaced.
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID_IS_FOREGROUND,
				new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.ic_menu_edit)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.translation_service_started))
				.setContentIntent(contentIntent)
				.setOngoing(true)
				.build();
		// A repeated call with the same id replaces the shown notification, so
		// ShowNotification(true) on a running service simply refreshes it.
		startForeground(NOTIFICATION_ID_IS_FOREGROUND, notification);
	}
}
