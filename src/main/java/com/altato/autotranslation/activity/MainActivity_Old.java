/*
 * Starts and binds the translation background service, then shows a settings menu as an alert
 * dialog whose rows come from MenuItemAdapter, with a banner ad layout as the dialog's custom
 * view. showMenu rebuilds that dialog from the shared preferences each time it runs. Its click
 * handlers change preferences, call the bound service, open a language picker or launch other
 * screens, and most paths end in another showMenu call, made directly, on dismiss, or from
 * onActivityResult. topMostDialog tracks the dialog shown last so onDestroy can dismiss it. The
 * service field stays null until binding completes and again after a disconnect, so calls made
 * from the menu and from activity results check it first.
 */
package com.altato.autotranslation.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.altato.autotranslation.Constants;
import com.altato.autotranslation.R;
import com.altato.autotranslation.contents.MenuItem;
import com.altato.autotranslation.contents.MenuItem.MENU;
import com.altato.autotranslation.contents.MenuItemAdapter;
import com.altato.autotranslation.contents.TranslationLanguage;
import com.altato.autotranslation.service.ITranslationService_Old;
import com.altato.autotranslation.service.TranslationService_Old;
import com.altato.autotranslation.util.AdmobUtil;
import com.altato.autotranslation.util.Util;
import com.altato.autotranslation.util.ViewUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.memetix.mst.language.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MainActivity_Old extends CommonActivity implements Constants {

	private ITranslationService_Old iTranslationService_Old = null;
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// Wraps the binder in the interface proxy and calls startTranslation as soon as the
			// connection arrives, so the service is told to begin once this activity has bound.
			iTranslationService_Old = ITranslationService_Old.Stub.asInterface(service);
			try {
				iTranslationService_Old.startTranslation();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

			// Cleared so that later menu clicks skip service calls instead of using a dead binder.
			iTranslationService_Old = null;

		}
	};

	/**
	 * Holds the main menu or the language picker, whichever was shown last.
	 */
	private AlertDialog topMostDialog;

	@Override
	protected void onStart() {

		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {

		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The service is both started and bound: unbinding in onDestroy then leaves it running,
		// while the binding supplies the interface used by the menu.
		Intent intent = new Intent(TranslationService_Old.class.getName());
		startService(intent);
		bindService(new Intent(ITranslationService_Old.class.getName()), serviceConnection, Context.BIND_AUTO_CREATE);

		// The menu appears before binding finishes, so service calls from early clicks are skipped
		// until onServiceConnected runs.
		showMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// A click on an adapter row dismisses the menu dialog, so returning from either launched
		// screen must rebuild it.
		if (requestCode == REQUEST_CODE_IS_MANUAL_TRANSLATION) {
			showMenu();
		}
		else if (requestCode == REQUEST_CODE_IS_APPLICATION_SETTING) {

			if (iTranslationService_Old != null) {
				try {
					// After the user returns from the system app settings, startForeground is
					// asked for again before the menu is redrawn.
					iTranslationService_Old.startForeground(true, false);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			showMenu();
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {

		try {
			// unbindService throws if the activity is not bound, which is why the call is wrapped.
			unbindService(serviceConnection);
		}
		catch (Exception e) {}

		try {
			if (viewADMOB != null) {
				// The AdView is the first child of layoutADMOB because showMenu adds it there.
				AdView adView = (AdView) ((LinearLayout) viewADMOB.findViewById(R.id.layoutADMOB)).getChildAt(0);
				adView.destroy();
			}
		}
		catch (Exception e) {}

		try {
			// Dismissing avoids leaking the window of whichever dialog is topmost at destroy time.
			// The language picker's listener is dropped first, so no menu is shown on the
			// destroyed activity.
			if (topMostDialog != null) {
				topMostDialog.setOnDismissListener(null);
				topMostDialog.dismiss();
			}
		}
		catch (Exception e) {}

		super.onDestroy();
	}

	/**
	 * Layout holding the current banner; showMenu replaces it on every call.
	 */
	private View viewADMOB;

	@SuppressWarnings("deprecation")
	public void showMenu() {

		// 端末のデフォルト言語を取得
		Language defaultLanguage = Language.ENGLISH;
		// The device locale's English language name is uppercased and looked up as a Language
		// constant, e.g. "English" becomes "ENGLISH"; if no constant has that name, valueOf throws
		// and ENGLISH remains.
		try {
			defaultLanguage = Language.valueOf(getResources().getConfiguration().locale.getDisplayLanguage(Locale.ENGLISH).toUpperCase(Locale.ENGLISH));
		}
		catch (Exception ex) {}

		SharedPreferences pref = Util.getMultiProcessSharedPreferences(getApplicationContext(), "pref");
		// Clipboard auto translation counts as on when the preference has never been stored.
		boolean isCheck = pref.getBoolean("CLIPBOARD_AUTO_TRANSLATION", true);
		String autoTranslationDefaultLanguage = pref.getString("AUTO_TRANSLATION_DEFAULT_LANGUAGE", defaultLanguage.name());

		// The stored string is a Language name written by the picker below; passing true resolves
		// its locale and display name now, so the row can show them.
		final TranslationLanguage targetLanguage = new TranslationLanguage(this, Language.valueOf(autoTranslationDefaultLanguage), true);

		// The order of this list fixes the row positions, and the click handler indexes it by
		// those positions.
		final List<MenuItem> menuItemList = new ArrayList<MenuItem>();
		menuItemList.add(new MenuItem(MENU.CLIPBOARD_AUTO_TRANSLATION, isCheck));
		menuItemList.add(new MenuItem(MENU.AUTO_TRANSLATION_DEFAULT_LANGUAGE, targetLanguage.getDisplayName()));
		menuItemList.add(new MenuItem(MENU.MANUAL_TRANSLATION, null));
		menuItemList.add(new MenuItem(MENU.SERVICE_STATUS_NOTIFY, null));

		final MenuItemAdapter menuItemAdapter = new MenuItemAdapter(this, menuItemList);

		// ADMOB
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new ad view and replaces viewADMOB; the previous banner is destroyed
		// here, and onDestroy destroys the most recent one.
		if (viewADMOB != null) {
			((AdView) ((LinearLayout) viewADMOB.findViewById(R.id.layoutADMOB)).getChildAt(0)).destroy();
		}
		viewADMOB = inflater.inflate(R.layout.admob_item, null);

		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getResources().getString(R.string.my_ad_unit_id));

		LinearLayout layoutADMOB = (LinearLayout) viewADMOB.findViewById(R.id.layoutADMOB);
		layoutADMOB.addView(adView);

		Builder builder = new Builder(this);

		// Below Gingerbread the banner is added to the layout but never asked to load an ad.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			adView.loadAd(new AdRequest.Builder().build());
		}

		topMostDialog = builder.setTitle(R.string.app_name).setAdapter(menuItemAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// which is the row position, which matches the index in menuItemList.
				MenuItem menuItem = menuItemList.get(which);

				// For this row the value is the Boolean shown by the checkbox; a checked row
				// stores false. The preference is written only while the service is bound, so
				// without a connection the menu just reappears unchanged.
				if ((menuItem.menu == MENU.CLIPBOARD_AUTO_TRANSLATION) && ((Boolean) menuItem.value)) {

					if (iTranslationService_Old != null) {
						SharedPreferences pref = Util.getMultiProcessSharedPreferences(getApplicationContext(), "pref");
						pref.edit().putBoolean("CLIPBOARD_AUTO_TRANSLATION", false).commit();
						try {
							iTranslationService_Old.startTranslation();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Reshown so the row reflects the stored value, since the click closed the
					// menu.
					showMenu();
				}
				else if ((menuItem.menu == MENU.CLIPBOARD_AUTO_TRANSLATION) && !((Boolean) menuItem.value)) {

					if (iTranslationService_Old != null) {
						SharedPreferences pref = Util.getMultiProcessSharedPreferences(getApplicationContext(), "pref");
						pref.edit().putBoolean("CLIPBOARD_AUTO_TRANSLATION", true).commit();
						try {
							iTranslationService_Old.startTranslation();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					showMenu();
				}
				else if (menuItem.menu == MENU.AUTO_TRANSLATION_DEFAULT_LANGUAGE) {

					// Entries are built without resolving locales; setLocaleAndDisplayName then
					// resolves the whole list in one scan of the available locales.
					final List<TranslationLanguage> languageList = new ArrayList<TranslationLanguage>();

					for (Language language : Language.values()) {
						if (language == Language.AUTO_DETECT) {
							continue;
						}
						languageList.add(new TranslationLanguage(MainActivity_Old.this, language, false));
					}

					// Sorts by enum name, through compareTo.
					Collections.sort(languageList);

					TranslationLanguage.setLocaleAndDisplayName(MainActivity_Old.this, languageList);

					// Stays -1, meaning no row is preselected, if the saved language is not in the
					// list; equals compares only the Language.
					int checkedItemIndex = -1;
					for (int i = 0; i < languageList.size(); i++) {
						if (languageList.get(i).equals(targetLanguage)) {
							checkedItemIndex = i;
							break;
						}
					}

					String[] languageDispNames = new String[languageList.size()];
					for (int i = 0; i < languageList.size(); i++) {
						TranslationLanguage language = languageList.get(i);
						languageDispNames[i] = language.toString();
					}

					topMostDialog = new Builder(MainActivity_Old.this).setTitle(R.string.auto_translation_default_language).setSingleChoiceItems(languageDispNames, checkedItemIndex, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							TranslationLanguage translationLanguage = languageList.get(which);

							SharedPreferences pref = Util.getMultiProcessSharedPreferences(getApplicationContext(), "pref");
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("AUTO_TRANSLATION_DEFAULT_LANGUAGE", translationLanguage.getLanguage().name());
							editor.commit();

							// Dismissing fires the listener set below, which reopens the menu; the
							// Close button also dismisses, so both ways back lead to the menu.
							topMostDialog.dismiss();

						}
					}).setNegativeButton(R.string.close, null).show();

					// Installed after show() because show() returns the dialog that this listener
					// must be attached to.
					topMostDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

							showMenu();
						}
					});

				}
				else if (menuItem.menu == MENU.MANUAL_TRANSLATION) {

					Intent translationActivityIntent = new Intent(MainActivity_Old.this, TranslationActivity.class);
					translationActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					translationActivityIntent.putExtra("MANUAL_TRANSLATION", true);
					startActivityForResult(translationActivityIntent, REQUEST_CODE_IS_MANUAL_TRANSLATION);
				}
				else if (menuItem.menu == MENU.SERVICE_STATUS_NOTIFY) {

					try {
						// Opens the system details screen for this package; if launching fails,
						// the menu is shown again so the activity is not left without a dialog.
						Intent applicationSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						applicationSettingIntent.setData(Uri.fromParts("package", getPackageName(), null));
						startActivityForResult(applicationSettingIntent, REQUEST_CODE_IS_APPLICATION_SETTING);
					}
					catch (Exception e) {
						e.printStackTrace();
						showMenu();
					}

				}
			}
		}).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Closing the menu ends the activity.
				finish();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				// Cancelling the menu, for example with Back, also ends the activity.
				finish();
			}
		}).setView(viewADMOB).show();

		new ViewUtil.FollowParentWidth(viewADMOB).makeFullscreenWindow(topMostDialog.getWindow()).following(new Rect());

		AdmobUtil.ShowFullscreenAD(this, false, null);
	}

}
