/*
 * Runs the app's launcher screen as a chain of dialogs. onCreate shows a cancelable spinner, calls
 * the translation service on a worker thread, then calls showMenu on the main looper. showMenu
 * builds a six-row settings dialog with an ad row, and each choice either acts and rebuilds the
 * menu or opens a child dialog whose dismissal rebuilds it. topMostDialog holds whichever dialog
 * was shown last, and onDestroy tears it down. A version name ending in ".a" selects Amazon ads
 * instead of AdMob, and finish can be deferred while an Amazon interstitial is on screen.
 */
package com.altato.autotranslation.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.flurry.android.FlurryAgent;
import com.altato.autotranslation.Constants;
import com.altato.autotranslation.R;
import com.altato.autotranslation.contents.MenuItem;
import com.altato.autotranslation.contents.MenuItem.MENU;
import com.altato.autotranslation.contents.MenuItemAdapter;
import com.altato.autotranslation.contents.TranslationLanguage;
import com.altato.autotranslation.service.TranslationService;
import com.altato.autotranslation.util.AdmobUtil;
import com.altato.autotranslation.util.AmazonAdsUtil;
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

public class MainActivity extends CommonActivity implements Constants {
	/**
	 * Set in the Amazon branch of showMenu and cleared when the ad fails to load or is dismissed;
	 * while it is non-null, finish offers it before closing.
	 */
	private InterstitialAd interstitialAmazonAd;
	/**
	 * Child dialogs dismiss themselves through this field, so it is reassigned from show() before
	 * any of their buttons can be pressed.
	 */
	private AlertDialog topMostDialog;
	/**
	 * AdMob row of the current menu; child 0 of its layoutADMOB is the AdView that must be
	 * destroyed when the row is replaced or the activity dies.
	 */
	private View viewADMOB;
	/**
	 * Amazon row of the current menu, read after the menu is shown to find the banner AdLayout.
	 */
	private View viewAMAZON;
	/**
	 * Passed as the force flag to every fullscreen-ad call; nothing in this class changes it from
	 * false.
	 */
	private boolean forceShow = false;

	@Override
	protected void onStart() {
		super.onStart();
		// Pairing the session with onStart and onStop makes it span the time the activity is
		// visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

		// The spinner-only dialog covers startup work; Back cancels it and ends the activity,
		// while touches outside it are ignored.
		final Dialog	waitDialog = new Dialog( this );
		waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		waitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		waitDialog.setContentView( new ProgressBar(this) );
		waitDialog.setCancelable( true );
		waitDialog.setCanceledOnTouchOutside( false );
		waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				MainActivity.this.finish();
			}
		});
		// Work starts in the show callback so the spinner is already on screen before the thread
		// runs.
		waitDialog.setOnShowListener( new DialogInterface.OnShowListener(){
			public void onShow(DialogInterface dialog){
				(new Thread(new Runnable() {
					public void run() {
						// Runs off the main thread: when IsActive reports true, Start is called
						// for the service before the menu appears.
						if(TranslationService.IsActive(MainActivity.this))
							TranslationService.Start(MainActivity.this);
						(new Handler( Looper.getMainLooper() )).post( new Runnable() {
							public void run() {
								showMenu();
								waitDialog.dismiss();
							}
						});
					}
				})).start();
			}	
		});
		waitDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An item click closes the list dialog, so no menu is open while the manual screen runs;
		// this request code brings it back.
		if(requestCode == REQUEST_CODE_IS_MANUAL_TRANSLATION)
			showMenu();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void finish() {
		// If an interstitial exists and the helper reports it was shown, closing waits; its
		// onAdDismissed clears the field and calls finish again, which then closes. With no ad,
		// the activity closes at once.
		if(interstitialAmazonAd == null ||
		  !AmazonAdsUtil.ShowFullscreenAD(MainActivity.this, interstitialAmazonAd, getString(R.string.fullscreen_ad_is_one_by_day), forceShow))
			super.finish();
	}

	@Override
	protected void onDestroy() {
		try		{
			if(viewADMOB != null) {
				// Finds the banner at the position showMenu added it; exceptions are swallowed so
				// the dialog teardown below still runs.
				AdView adView = (AdView)((LinearLayout)viewADMOB.findViewById(R.id.layoutADMOB)).getChildAt(0);
				adView.destroy();
			}
		} catch(Exception e) {}
		try		{
			if(topMostDialog != null) {
				// Without its dismiss listener, a child dialog shows no menu on the destroyed activity.
				topMostDialog.setOnDismissListener(null);
				topMostDialog.dismiss();
			}
		} catch(Exception e) {}
		super.onDestroy();
	}

	public void showMenu() {
		// The default comes from the locale's English display name in upper case, so a French
		// locale gives "FRENCH"; if no Language constant has that name, valueOf throws and ENGLISH
		// is kept.
		Language defaultLanguage = Language.ENGLISH;
		try 	{
			defaultLanguage = Language.valueOf(getResources().
					getConfiguration().locale.getDisplayLanguage(Locale.ENGLISH).toUpperCase(Locale.ENGLISH));
		} catch(Exception e) {}
		final SharedPreferences pref = Util.getMultiProcessSharedPreferences(MainActivity.this.getApplicationContext(), "pref");
		// A stored choice overrides the locale default; it holds the enum name written by the
		// language picker, which valueOf below turns back into a constant.
		String autoTranslationDefaultLanguage =
				pref.getString("AUTO_TRANSLATION_DEFAULT_LANGUAGE", defaultLanguage.name());
		final TranslationLanguage targetLanguage = new TranslationLanguage(this, Language.valueOf(autoTranslationDefaultLanguage), true);
		String clientId = pref.getString("USE_CLIENT_ID", "");
		String clientSecret = pref.getString("USE_CLIENT_SECRET", "");
		// Both stored credentials must be non-empty for the menu to offer changing instead of
		// adding a client.
		boolean changeYourClient = !"".equals(clientId) && !"".equals(clientSecret);

		// The order of these adds is the order of `which` in the click handler, which indexes this
		// same list.
		final List<MenuItem> menuItemList = new ArrayList<MenuItem>();
		// The Boolean value is the service state at build time; the click handler casts it back to
		// choose between stop and start.
		menuItemList.add(new MenuItem(MENU.CLIPBOARD_AUTO_TRANSLATION, TranslationService.IsActive(this)));
		menuItemList.add(new MenuItem(MENU.AUTO_TRANSLATION_DEFAULT_LANGUAGE, targetLanguage.getDisplayName()));
		menuItemList.add(new MenuItem(MENU.MANUAL_TRANSLATION, null));
		menuItemList.add(new MenuItem(changeYourClient ? MENU.CHANGE_YOUR_CLIENT : MENU.USE_YOUR_CLIENT, null));
		menuItemList.add(new MenuItem(MENU.SERVICE_STATUS_NOTIFY, TranslationService.IsShowNotification(this)));
		menuItemList.add(new MenuItem(MENU.PRIVACY_POLICY, null));

		MenuItemAdapter menuItemAdapter = new MenuItemAdapter(MainActivity.this, menuItemList);
		boolean amazonADS = false;
		try {
			// A version name ending in ".a" selects Amazon and anything else selects AdMob; if the
			// package lookup fails, AdMob is kept.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			amazonADS = version.endsWith(".a");
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); //java 로 inflation

		View viewADS;
		if(amazonADS == false)
		{
			viewADS =  inflater.inflate(R.layout.admob_item, null);
			// The banner of the previous menu is destroyed; onDestroy destroys the last one.
			if(viewADMOB != null)
				((AdView)((LinearLayout)viewADMOB.findViewById(R.id.layoutADMOB)).getChildAt(0)).destroy();
			viewADMOB = viewADS;

			// Each rebuild makes a new banner inside the freshly inflated row.
			AdView adView = new AdView(this);		//admob
			adView.setAdSize(AdSize.BANNER);		//admob
			adView.setAdUnitId(getResources().getString(R.string.my_ad_unit_id));	//admob

			LinearLayout layoutADMOB = (LinearLayout)viewADS.findViewById(R.id.layoutADMOB);
			layoutADMOB.addView(adView);
			// Ads are requested only on API levels at or above the constant; below it the banner
			// stays empty.
			if(android.os.Build.VERSION.SDK_INT >= GMS_ADMOB_AVAILABLE_VERSON_CODE)
				adView.loadAd(new AdRequest.Builder().build());		//admob
		}
		else
		{
			viewADS =  inflater.inflate(R.layout.amazon_item, null);
			viewAMAZON = viewADS;
		}

		topMostDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setAdapter(menuItemAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// `which` is the row position, matching the order menuItemList was filled in.
					final MenuItem menuItem = menuItemList.get(which);
					// The value captured when this menu was built decides the branch: true stops
					// the service and false starts it, and each branch rebuilds the menu to show
					// the new state.
					if(menuItem.menu == MENU.CLIPBOARD_AUTO_TRANSLATION && (Boolean)menuItem.value) {
						TranslationService.Stop(MainActivity.this);
						showMenu();
					} else if(menuItem.menu == MENU.CLIPBOARD_AUTO_TRANSLATION && !(Boolean)menuItem.value) {
						TranslationService.Start(MainActivity.this);
						showMenu();
					} else if(menuItem.menu == MENU.AUTO_TRANSLATION_DEFAULT_LANGUAGE) {
						// AUTO_DETECT is left out because it is no target; the list is sorted and
						// then given its locales and display names.
						final List<TranslationLanguage> languageList = new ArrayList<TranslationLanguage>();
						for(Language language : Language.values())
							if(language != Language.AUTO_DETECT)
								languageList.add(new TranslationLanguage(MainActivity.this, language, false));
						Collections.sort(languageList);
						TranslationLanguage.setLocaleAndDisplayName(MainActivity.this, languageList);
						// Stays -1 when the current target is missing from the list, which opens
						// the picker with no row checked.
						int checkedItemIndex = -1;
						for(int i = 0; i < languageList.size(); i++) {
							if(languageList.get(i).equals(targetLanguage)) {
								checkedItemIndex = i;
								break;
							}
						}
						String[] languageDispNames = new String[languageList.size()];
						for(int i = 0; i < languageList.size(); i++)
							languageDispNames[i] = languageList.get(i).toString();
						// Picking a row saves its enum name and dismisses, and Close dismisses
						// too; both paths reach the dismiss listener set below, which rebuilds the
						// menu.
						MainActivity.this.topMostDialog =
								new AlertDialog.Builder(MainActivity.this)
									.setTitle(R.string.auto_translation_default_language)
									.setSingleChoiceItems(languageDispNames, checkedItemIndex, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											TranslationLanguage translationLanguage = languageList.get(which);
											SharedPreferences pref = Util.getMultiProcessSharedPreferences(MainActivity.this.getApplicationContext(), "pref");
											SharedPreferences.Editor editor = pref.edit();
											editor.putString("AUTO_TRANSLATION_DEFAULT_LANGUAGE", translationLanguage.getLanguage().name());
											editor.commit();
											MainActivity.this.topMostDialog.dismiss();
										}
									})
									.setNegativeButton(R.string.close, null)
									.show();
						MainActivity.this.topMostDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								showMenu();
							}
						});
					} else if(menuItem.menu == MENU.MANUAL_TRANSLATION) {
						Intent translationActivityIntent = new Intent(MainActivity.this, TranslationActivity.class);
						// Starts in a separate new task; the request code lets onActivityResult
						// rebuild the menu.
						translationActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						translationActivityIntent.putExtra("MANUAL_TRANSLATION", true);
						startActivityForResult(translationActivityIntent, REQUEST_CODE_IS_MANUAL_TRANSLATION);
					} else if(menuItem.menu == MENU.USE_YOUR_CLIENT || menuItem.menu == MENU.CHANGE_YOUR_CLIENT) {
						// The stored values prefill the fields, so the change variant shows the
						// saved pair and the use variant shows whatever is stored, possibly empty.
						String clientId = pref.getString("USE_CLIENT_ID", "");
						String clientSecret = pref.getString("USE_CLIENT_SECRET", "");
						View view = inflater.inflate(R.layout.use_client, null);
						final TextView txtCreateYourClientMessage = (TextView)view.findViewById(R.id.txtCreateYourClientMessage);
						final EditText edtClientId = (EditText)view.findViewById(R.id.edtClientId);
						final EditText edtClientSecret = (EditText)view.findViewById(R.id.edtClientSecret);

						// The message is HTML, and LinkMovementMethod makes its links tappable.
						txtCreateYourClientMessage.setText(Html.fromHtml(getString(R.string.create_your_client_message)));
						txtCreateYourClientMessage.setMovementMethod(LinkMovementMethod.getInstance());
						edtClientId.setText(clientId);
						edtClientSecret.setText(clientSecret);

						// Apply gets no builder listener; its real handler is attached to the
						// button after show.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this)
								.setTitle(R.string.use_your_client)
								.setView(view)
								.setPositiveButton(R.string.apply, null)
								.setNegativeButton(R.string.close, null);

						// Delete appears only when a client is saved; it removes both keys, and
						// the dismiss listener's rebuilt menu then offers USE_YOUR_CLIENT again.
						if(menuItem.menu == MENU.CHANGE_YOUR_CLIENT) {
							alertDialogBuilder.setNeutralButton(R.string.delete_api_key, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									SharedPreferences.Editor editor = pref.edit();
									editor.remove("USE_CLIENT_ID");
									editor.remove("USE_CLIENT_SECRET");
									editor.commit();
									MainActivity.this.topMostDialog.dismiss();
								}
							});
						}
						topMostDialog = alertDialogBuilder.show();
						// keep the dialog open when the input is incomplete
						topMostDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Input is trimmed, so a field of only spaces counts as empty and
								// gets the toast.
								String clientId = edtClientId.getText().toString().trim();
								String clientSecret = edtClientSecret.getText().toString().trim();
								if("".equals(clientId) || "".equals(clientSecret))
									toasting(R.string.input_your_client_message, Toast.LENGTH_SHORT);
								else {
									SharedPreferences.Editor editor = pref.edit();
									editor.putString("USE_CLIENT_ID", clientId);
									editor.putString("USE_CLIENT_SECRET", clientSecret);
									editor.commit();
									MainActivity.this.topMostDialog.dismiss();
								}
							}
						});
						topMostDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								showMenu();
							}
						});
					} else if(menuItem.menu == MENU.SERVICE_STATUS_NOTIFY) {
						// Flips the notification setting from the state captured in this menu,
						// then rebuilds the menu.
						TranslationService.ShowNotification(MainActivity.this, !(Boolean)menuItem.value);
						showMenu();
					} else if(menuItem.menu == MENU.PRIVACY_POLICY) {
						// Opens the policy page in a viewer and shows the menu again behind it.
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://privacy-policy.example/12")));
						showMenu();
					}
				}
			})
			.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
				// Close and Back both go through finish, which may show an Amazon interstitial
				// first.
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.this.finish();
				}
			})			
			.setOnCancelListener(new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface dialog) {
					MainActivity.this.finish();
				}
			})
			.setView(viewADS)
			.show();

		new ViewUtil.FollowParentWidth(viewADS).makeFullscreenWindow(topMostDialog.getWindow()).following(new Rect());

		// Fullscreen ads are requested each time the menu is built; the AdMob helper gets no
		// listener.
		if(amazonADS == false)
			AdmobUtil.ShowFullscreenAD(MainActivity.this, forceShow, null);
		else
		{
			String AMAZON_APP_KEY = getString(R.string.my_ad_unit_amazon_id);
			try 	{
				// The app key is registered before the row's banner loads; any exception in this
				// setup is only logged, leaving interstitialAmazonAd as it was.
				AdRegistration.setAppKey(AMAZON_APP_KEY);

				AdLayout layoutAmazonAD = (AdLayout)viewAMAZON.findViewById(R.id.layoutAmazonAD);
				layoutAmazonAD.loadAd();

				// The returned interstitial is kept so finish can show it; a failed load nulls it
				// so finish closes at once, and dismissal nulls it before calling finish, which
				// then closes.
				interstitialAmazonAd = AmazonAdsUtil.ShowFullscreenAD(MainActivity.this, AMAZON_APP_KEY, getString(R.string.fullscreen_ad_is_one_by_day), forceShow, false, new DefaultAdListener() {
					@Override
					public void onAdFailedToLoad(Ad ad, AdError error) {
						super.onAdFailedToLoad(ad, error);
						interstitialAmazonAd = null;
					}

					@Override
					public void onAdDismissed(Ad ad) {
						super.onAdDismissed(ad);
						interstitialAmazonAd = null;
						finish();
					}
				});
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
