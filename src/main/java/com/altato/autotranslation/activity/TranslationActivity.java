/*
 * Hosts a translation screen: it collects source text from intent extras, an opened file or shared
 * text, lets the user pick source and target languages in two spinners, and translates on a
 * background thread with the Translate and Detect APIs. Each spinner's current TranslationLanguage
 * is mirrored into its view tag, and every action (translate, swap, handwriting, voice input,
 * speech output) reads the tags rather than the selected item. Handwriting and voice popups feed
 * recognized text into the source box and can trigger a translation. Banner and full-screen ads
 * come from AdMob or Amazon depending on the version name, and an Amazon interstitial can delay
 * finish() until it is dismissed.
 */
package com.altato.autotranslation.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.altato.autotranslation.Constants;
import com.altato.autotranslation.R;
import com.altato.autotranslation.contents.TranslationLanguage;
import com.altato.autotranslation.service.TranslationService;
import com.altato.autotranslation.util.AdmobUtil;
import com.altato.autotranslation.util.AmazonAdsUtil;
import com.altato.autotranslation.util.Util;
import com.altato.autotranslation.widget.HandWritingView;
import com.altato.autotranslation.widget.VoiceView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.memetix.mst.detect.Detect;
import com.memetix.mst.language.Language;
import com.memetix.mst.translate.Translate;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Activity whose onCreate must run first: it fills both language lists, sets the spinner tags and
 * creates the first TextToSpeech engine that the click handlers rely on.
 */
public class TranslationActivity extends CommonActivity implements Constants {

	/**
	 * Source choices, with AUTO_DETECT kept at index 0 ahead of the sorted languages; the target
	 * list never holds AUTO_DETECT.
	 */
	private final List<TranslationLanguage> sourceLanguageList = new ArrayList<TranslationLanguage>();
	private final List<TranslationLanguage> targetLanguageList = new ArrayList<TranslationLanguage>();

	private ArrayAdapter<TranslationLanguage> sourceLanguageAdapter;
	private ArrayAdapter<TranslationLanguage> targetLanguageAdapter;

	/**
	 * Set on the first speech request so the low-volume prompt is offered at most once per
	 * activity instance.
	 */
	private boolean checkVolume = false;
	/**
	 * The three add-input checkbox states, remembered across handwriting and voice result dialogs
	 * so each new dialog opens with the user's last choice.
	 */
	private boolean checkedInputNew = false;
	private boolean checkedAddBlank = false;
	private boolean checkedInputContinue = false;
	private boolean forceShow = false;

	/**
	 * Loaded Amazon interstitial kept for finish(); null means there is nothing to show and finish
	 * proceeds at once.
	 */
	private InterstitialAd interstitialAmazonAd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.translation_activity);

		// When true the screen stays open even with no text and skips the automatic translation at
		// the end of onCreate.
		boolean manualTranslation = getIntent().getBooleanExtra("MANUAL_TRANSLATION", false);

		String sourceContents = getIntent().getStringExtra("SOURCE_CONTENTS");
		// A file opened through this activity replaces SOURCE_CONTENTS: the whole file is read
		// into one byte array sized to its length and decoded with the platform default charset.
		try {
			// 연결된 앱에서 파일로 실행시 처리
			Intent intent = getIntent();
			Uri intentUri = intent.getData();
			if (intentUri != null) {
				File targetFile = new File(intentUri.getPath());
				if (targetFile.exists()) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(targetFile);

						byte[] readBytes = new byte[(int)targetFile.length()];

						fis.read(readBytes);
						sourceContents = new String(readBytes);
					} catch(Exception ex) {
						ex.printStackTrace();
					} finally {
						try {
							fis.close();
						} catch(Exception ex) {}
					}
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		// Shared text is read last, so EXTRA_TEXT wins over both SOURCE_CONTENTS and a file Uri
		// when several are present.
		try {
			// 연결된 앱에서 텍스트를 전송시 처리
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();

			if (Intent.ACTION_SEND.equals(intent.getAction()) && bundle != null) {
				if (bundle.containsKey(Intent.EXTRA_TEXT)) {
					sourceContents = bundle.getString(Intent.EXTRA_TEXT);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		// Without manual mode, null or whitespace-only text closes the screen;
		// interstitialAmazonAd is still null here, so the overridden finish goes straight to
		// super.finish.
		if (!(manualTranslation || (sourceContents != null && !"".equals(sourceContents.trim())))) {
			finish();
			return;
		}

		Language defaultLanguage = Language.ENGLISH;
		try {
			// The device language's English name is upper-cased and looked up as a Language
			// constant, e.g. a locale shown as "German" becomes "GERMAN"; if no constant matches,
			// valueOf throws and ENGLISH remains.
			defaultLanguage = Language.valueOf(getResources().getConfiguration().locale.getDisplayLanguage(Locale.ENGLISH).toUpperCase(Locale.ENGLISH));
		} catch (Exception ex) {}

		SharedPreferences pref = Util.getMultiProcessSharedPreferences(getApplicationContext(), "pref");
		// The preference stores a Language constant name; when absent, the device-derived default
		// is used.
		String autoTranslationDefaultLanguageText = pref.getString("AUTO_TRANSLATION_DEFAULT_LANGUAGE", defaultLanguage.name());
		TranslationLanguage defaultTargetLanguage = new TranslationLanguage(this, Language.valueOf(autoTranslationDefaultLanguageText), true);

		for (Language language : Language.values()) {
			if (language != Language.AUTO_DETECT)
				sourceLanguageList.add(new TranslationLanguage(this, language, false));
		}

		// AUTO_DETECT is inserted after sorting so it stays first whatever its sort order, which
		// makes index 0 the default source.
		Collections.sort(sourceLanguageList);
		sourceLanguageList.add(0, new TranslationLanguage(this, Language.AUTO_DETECT, false));
		TranslationLanguage.setLocaleAndDisplayName(this, sourceLanguageList);

		int defaultSourceLanguageIndex = 0;

		sourceLanguageAdapter = new ArrayAdapter<TranslationLanguage>(this, android.R.layout.simple_spinner_item, sourceLanguageList);
		sourceLanguageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		final Spinner cboSourceLanguage = (Spinner)findViewById(R.id.cboSourceLanguage);

		cboSourceLanguage.setAdapter(sourceLanguageAdapter);

		// Keeps the tag in step with the user's choice; onTranslation and the other handlers read
		// the tag, which onTranslation may also overwrite with a detected language.
		cboSourceLanguage.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
				cboSourceLanguage.setTag(sourceLanguageList.get(position));
			}
		});

		cboSourceLanguage.setTag(sourceLanguageList.get(defaultSourceLanguageIndex));
		cboSourceLanguage.setSelection(defaultSourceLanguageIndex);

		for (Language language : Language.values()) {
			if (language != Language.AUTO_DETECT) {
				targetLanguageList.add(new TranslationLanguage(this, language, false));
			}
		}

		Collections.sort(targetLanguageList);
		TranslationLanguage.setLocaleAndDisplayName(this, targetLanguageList);

		// indexOf matches the preference-built entry against list entries through
		// TranslationLanguage equality, and the resulting index selects the initial target.
		int defaultTargetLanguageIndex = targetLanguageList.indexOf(defaultTargetLanguage);

		targetLanguageAdapter = new ArrayAdapter<TranslationLanguage>(this, android.R.layout.simple_spinner_item, targetLanguageList);
		targetLanguageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		final Spinner cboTargetLanguage = (Spinner)findViewById(R.id.cboTargetLanguage);

		cboTargetLanguage.setAdapter(targetLanguageAdapter);

		cboTargetLanguage.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
				cboTargetLanguage.setTag(targetLanguageList.get(position));
			}
		});

		cboTargetLanguage.setTag(targetLanguageList.get(defaultTargetLanguageIndex));
		cboTargetLanguage.setSelection(defaultTargetLanguageIndex);

		View btnVoiceRecognition = findViewById(R.id.btnVoiceRecognition);

		// Voice input is offered only when VoiceView reports recognition as available.
		btnVoiceRecognition.setVisibility(VoiceView.isRecognitionAvailable(this) ? View.VISIBLE : View.GONE);

		// This first engine only decides whether the speak button is shown; onVoiceSpeech builds
		// its own engine for each utterance.
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// 언어 설정은 불러질때마다 설정해 줌
				findViewById(R.id.btnVoiceSpeech).setVisibility(status == TextToSpeech.SUCCESS ? View.VISIBLE : View.GONE);
			}
		});

		EditText edtSourceContents = (EditText)findViewById(R.id.edtSourceContents);
		edtSourceContents.setText(sourceContents);

		TextView txtSourceLanguage = (TextView)findViewById(R.id.txtSourceLanguage);
		TextView txtTargetLanguage = (TextView)findViewById(R.id.txtTargetLanguage);

		TranslationLanguage defaultSourceLanguage = sourceLanguageList.get(defaultSourceLanguageIndex);

		txtSourceLanguage.setText(defaultSourceLanguage.getDisplayName());
		txtTargetLanguage.setText(targetLanguageList.get(defaultTargetLanguageIndex).getDisplayName());

		// Non-manual launches translate the incoming text immediately, using AUTO_DETECT and the
		// default target.
		if (!manualTranslation) {
			onTranslation(null);
		}

		boolean amazonADS = false;

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = packageInfo.versionName;

			// A version name ending in ".a", e.g. "1.2.a", switches the screen to Amazon ads;
			// otherwise AdMob is used.
			if (versionName.endsWith(".a")) {
				amazonADS = true;
			}
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}

		if (!amazonADS) {
			// The AdView is added as the first child of layoutADMOB, which is where onDestroy
			// looks for it.
			AdView adView = new AdView(TranslationActivity.this);

			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(getResources().getString(R.string.my_ad_unit_id));

			LinearLayout layoutADMOB = (LinearLayout)findViewById(R.id.layoutADMOB);

			layoutADMOB.setVisibility(View.VISIBLE);

			layoutADMOB.addView(adView);

			// Banner requests are only made on GINGERBREAD and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				adView.loadAd(new AdRequest.Builder().build());
			}

			AdmobUtil.ShowFullscreenAD(TranslationActivity.this, forceShow, null);
		}

		if (amazonADS) {
			final String AMAZON_APP_KEY = getString(R.string.my_ad_unit_amazon_id);

			try {
				AdRegistration.setAppKey(AMAZON_APP_KEY);

				findViewById(R.id.layoutAmazonAD).setVisibility(View.VISIBLE);

				AdLayout adView = (AdLayout)findViewById(R.id.layoutAmazonAD);
				adView.loadAd();

				// The returned interstitial is stored so finish() can show it; a load failure
				// clears it so finishing is not delayed, and dismissal clears it before calling
				// finish() again, which then reaches super.finish.
				interstitialAmazonAd = AmazonAdsUtil.ShowFullscreenAD(TranslationActivity.this, AMAZON_APP_KEY, getString(R.string.fullscreen_ad_is_one_by_day), forceShow, false, new DefaultAdListener(){
					@Override
					public void onAdFailedToLoad(Ad ad, AdError error){
						super.onAdFailedToLoad(ad, error);

						interstitialAmazonAd = null;
					}

					@Override
					public void onAdDismissed(Ad ad)	{
						super.onAdDismissed(ad);

						interstitialAmazonAd = null;

						TranslationActivity.this.finish();
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Closing is two-step when an Amazon interstitial is loaded: if it is shown, the activity
	 * stays open until onAdDismissed calls finish again with the field already null.
	 */
	@Override
	public void finish() {
		boolean result = false;

		if (interstitialAmazonAd != null) {
			result = AmazonAdsUtil.ShowFullscreenAD(TranslationActivity.this, interstitialAmazonAd, getString(R.string.fullscreen_ad_is_one_by_day), forceShow);
		}

		if (!result) {
			super.finish();
		}
	}

	/**
	 * Replaced on each speech request and released in onDestroy.
	 */
	private TextToSpeech tts;

	@Override
	protected void onDestroy() {
		// Each release step sits in its own try so one failure, such as a null engine or a missing
		// AdView in Amazon mode, does not skip the rest or super.onDestroy.
		try {
			tts.stop();
		} catch (Exception ex) {}
		try {
			tts.shutdown();
		} catch (Exception ex) {}

		LinearLayout layoutADMOB = (LinearLayout)findViewById(R.id.layoutADMOB);
		AdView adView = layoutADMOB == null ? null : (AdView)layoutADMOB.getChildAt(0);

		try {
			adView.destroy();
		} catch (Exception ex) {}

		super.onDestroy();
	}

	/**
	 * Translates the source box into the target box; the network work runs on a worker thread
	 * started from the progress dialog's onShow, so the dialog is visible before the call begins
	 * and every UI change is posted back.
	 */
	public void onTranslation(View view) {
		final EditText edtSourceContents = (EditText)findViewById(R.id.edtSourceContents);
		final String sourceContents = edtSourceContents.getText().toString();

		// Blank input only shows a toast; nothing is sent.
		if ("".equals(sourceContents.trim())) {
			toasting(R.string.translation_no_contents, Toast.LENGTH_SHORT);

			return;
		}

		final Spinner cboSourceLanguage = (Spinner)findViewById(R.id.cboSourceLanguage);
		final Spinner cboTargetLanguage = (Spinner)findViewById(R.id.cboTargetLanguage);

		final TranslationLanguage sourceLanguage = (TranslationLanguage)cboSourceLanguage.getTag();

		final TranslationLanguage targetLanguage = (TranslationLanguage)cboTargetLanguage.getTag();

		EditText edtTargetContents = (EditText)findViewById(R.id.edtTargetContents);

		// Clears the old result so a failed translation does not leave stale text beside new
		// input.
		edtTargetContents.setText("");

		final SimpleProgress simpleProgress = new SimpleProgress(commonHandler, null, null, true, true, null);

		simpleProgress.show(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						String[][] apiInfos = {
								{"YOUR_CLIENT_ID_1", "YOUR_CLIENT_SECRET_1"}
							,	{"YOUR_CLIENT_ID_2", "YOUR_CLIENT_SECRET_2"}
							,	{"YOUR_CLIENT_ID_3", "YOUR_CLIENT_SECRET_3"}
							,	{"YOUR_CLIENT_ID_4", "YOUR_CLIENT_SECRET_4"}
							,	{"YOUR_CLIENT_ID_5", "YOUR_CLIENT_SECRET_5"}
							,	{"YOUR_CLIENT_ID_6", "YOUR_CLIENT_SECRET_6"}
						};

						// One of the six credential pairs is picked at random per translation;
						// stored USE_CLIENT_ID and USE_CLIENT_SECRET replace it only when both are
						// non-empty.
						String[] apiInfo = apiInfos[new Random().nextInt(apiInfos.length)];

						SharedPreferences pref = Util.getMultiProcessSharedPreferences(getApplicationContext(), "pref");

						String useClientId = pref.getString("USE_CLIENT_ID", "");
						String useClientSecret = pref.getString("USE_CLIENT_SECRET", "");

						if (!"".equals(useClientId) && !"".equals(useClientSecret)) {
							apiInfo[0] = useClientId;
							apiInfo[1] = useClientSecret;
						}

						// The credentials are set on the Translate class before Detect or
						// Translate run.
						Translate.setClientId(apiInfo[0]);
						Translate.setClientSecret(apiInfo[1]);

						try {
							TranslationLanguage detectSourceLanguage = sourceLanguage;

							// With AUTO_DETECT the text's language is detected first, and that
							// result is used both for translating and for moving the source
							// spinner to the detected entry.
							if (sourceLanguage.getLanguage() == Language.AUTO_DETECT) {
								Language detectLanguage = Detect.execute(sourceContents);

								detectSourceLanguage = new TranslationLanguage(TranslationActivity.this, detectLanguage, true);

								final TranslationLanguage language = detectSourceLanguage;

								// Posted because this runs off the UI thread; the spinner is moved
								// to the list entry equal to the detected language.
								cboSourceLanguage.post(new Runnable() {
									@Override
									public void run() {
										cboSourceLanguage.setTag(language);
										cboSourceLanguage.setSelection(sourceLanguageList.indexOf(language));
									}
								});
							}

							final String targetContents = Translate.execute(sourceContents, detectSourceLanguage.getLanguage(), targetLanguage.getLanguage());

							// If the progress dialog was closed before the result arrived, the
							// result is not written.
							if (simpleProgress.isShowing()) {
								final EditText edtTargetContents = (EditText)findViewById(R.id.edtTargetContents);
								edtTargetContents.post(new Runnable() {

									@Override
									public void run() {
										edtTargetContents.setText(targetContents);
									}
								});
							}

							// The labels show the language actually used, so after detection the
							// source label names the detected language rather than auto-detect.
							final TextView txtSourceLanguage = (TextView)findViewById(R.id.txtSourceLanguage);
							final TextView txtTargetLanguage = (TextView)findViewById(R.id.txtTargetLanguage);

							final TranslationLanguage language = detectSourceLanguage;

							txtSourceLanguage.post(new Runnable() {
								@Override
								public void run() {
									txtSourceLanguage.setText(language.getDisplayName());
									txtTargetLanguage.setText(targetLanguage.getDisplayName());
								}
							});
						} catch (Exception ex) {
							ex.printStackTrace();

							// Any failure, including detection, ends in a toast posted to the UI
							// thread.
							cboSourceLanguage.post(new Runnable() {
								@Override
								public void run() {
									toasting(R.string.translation_error, Toast.LENGTH_SHORT);
								}
							});
						} finally {
							// Runs for success and failure so the progress dialog never stays up.
							try {
								simpleProgress.hide();
							} catch (Exception ex) {}
						}
					}
				});

				thread.start();
			}
		});
	}

	/**
	 * Swaps the two languages and the two texts. It returns without changes when either language
	 * has no counterpart in the other list, e.g. a source of AUTO_DETECT, which the target list
	 * lacks.
	 */
	public void onExchangeLanguage(View view) {
		Spinner cboSourceLanguage = (Spinner)findViewById(R.id.cboSourceLanguage);
		Spinner cboTargetLanguage = (Spinner)findViewById(R.id.cboTargetLanguage);

		TranslationLanguage sourceLanguage = (TranslationLanguage)cboSourceLanguage.getTag();
		TranslationLanguage targetLanguage = (TranslationLanguage)cboTargetLanguage.getTag();

		int exchangeSourceLanguageIndex = sourceLanguageList.indexOf(targetLanguage);
		int exchangeTargetLanguageIndex = targetLanguageList.indexOf(sourceLanguage);

		if (exchangeSourceLanguageIndex < 0) {
			return;
		}

		if (exchangeTargetLanguageIndex < 0) {
			return;
		}

		cboSourceLanguage.setTag(sourceLanguageList.get(exchangeSourceLanguageIndex));
		cboSourceLanguage.setSelection(exchangeSourceLanguageIndex);
		cboTargetLanguage.setTag(targetLanguageList.get(exchangeTargetLanguageIndex));
		cboTargetLanguage.setSelection(exchangeTargetLanguageIndex);

		TextView txtSourceLanguage = (TextView)findViewById(R.id.txtSourceLanguage);
		TextView txtTargetLanguage = (TextView)findViewById(R.id.txtTargetLanguage);

		txtSourceLanguage.setText(sourceLanguageList.get(exchangeSourceLanguageIndex).getDisplayName());
		txtTargetLanguage.setText(targetLanguageList.get(exchangeTargetLanguageIndex).getDisplayName());

		EditText edtSourceContents = (EditText)findViewById(R.id.edtSourceContents);
		EditText edtTargetContents = (EditText)findViewById(R.id.edtTargetContents);

		String sourceContents = edtSourceContents.getText().toString();
		String targetContents = edtTargetContents.getText().toString();

		// Texts are swapped only after both languages were found, so a rejected swap leaves the
		// text as it was.
		edtSourceContents.setText(targetContents);
		edtTargetContents.setText(sourceContents);
	}

	/**
	 * Opens a handwriting pad below the tapped view and feeds chosen recognition results into the
	 * source text.
	 */
	public void onHandWritingRecognition(View view) {
		final Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		Spinner cboSourceLanguage = (Spinner)findViewById(R.id.cboSourceLanguage);

		TranslationLanguage sourceLanguage = (TranslationLanguage)cboSourceLanguage.getTag();

		// A source without a locale, such as AUTO_DETECT, falls back to the device locale for
		// recognition.
		final Locale locale = (sourceLanguage.getLocale() == null ? getResources().getConfiguration().locale : sourceLanguage.getLocale());

		View writepad = getLayoutInflater().inflate(R.layout.writepad, null);

		// The pad is nine tenths of the screen width wide and half of it high, e.g. 1080 pixels
		// wide gives 972 by 540.
		int width = getResources().getDisplayMetrics().widthPixels / 10 * 9;
		int height = getResources().getDisplayMetrics().widthPixels / 2;

		final PopupWindow writepadDialog = new PopupWindow(writepad, width, height);

		writepadDialog.setAnimationStyle(-1);
		//최종사용자가 다른곳을 터치하면 팝업창을 닫기위함
		writepadDialog.setOutsideTouchable(true);

		writepadDialog.setBackgroundDrawable(new BitmapDrawable());
		writepadDialog.setFocusable(true);
		writepadDialog.showAsDropDown(view);

		final HandWritingView handWritingView = (HandWritingView)writepad.findViewById(R.id.handWritingView);
		handWritingView.setOnRecognitionListener(new HandWritingView.OnRecognitionListener() {

			@Override
			public void onSuccess(List<String> resultList, Object tag) {
				// An empty result list warns, vibrates and clears the pad so the user can write
				// again.
				if (resultList.size() == 0) {
					toasting(R.string.handwriting_recognition_no_result, Toast.LENGTH_SHORT);

					vibrator.vibrate(500);

					handWritingView.clear();
				} else {
					LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					View view = layoutInflater.inflate(R.layout.add_input, null);

					final CheckBox chkInputNew = (CheckBox)view.findViewById(R.id.chkInputNew);
					final CheckBox chkAddBlank = (CheckBox)view.findViewById(R.id.chkAddBlank);
					final CheckBox chkInputContinue = (CheckBox)view.findViewById(R.id.chkInputContinue);

					// The checkboxes start from the choices saved at the last selection.
					chkInputNew.setChecked(checkedInputNew);
					chkAddBlank.setChecked(checkedAddBlank);
					chkInputContinue.setChecked(checkedInputContinue);

					final String[] recognitionContents = new String[resultList.size()];

					for (int index = 0 ; index < resultList.size() ; index ++) {
						recognitionContents[index] = resultList.get(index);
					}

					// Item 0 is preselected so the checked position read on Select always points
					// to a result.
					new AlertDialog.Builder(TranslationActivity.this)
						.setTitle(R.string.handwriting_recognition_result)
						.setSingleChoiceItems(recognitionContents, 0, null)
						.setPositiveButton(R.string.select, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The checkbox states are stored on Select only; Retry and Close
								// keep the earlier values.
								checkedInputNew = chkInputNew.isChecked();
								checkedAddBlank = chkAddBlank.isChecked();
								checkedInputContinue = chkInputContinue.isChecked();

								EditText edtSourceContents = (EditText)findViewById(R.id.edtSourceContents);

								StringBuffer sourceContentsBuffer = new StringBuffer();
								sourceContentsBuffer.append(edtSourceContents.getText().toString());

								// Builds the new text: "new input" drops the existing text, "add
								// blank" appends a space, then the chosen result follows. With
								// existing text "hello", only add blank checked and result
								// "world", the box becomes "hello world"; with both checked it
								// becomes " world".
								if (checkedInputNew) {
									sourceContentsBuffer.setLength(0);
								}

								if (checkedAddBlank) {
									sourceContentsBuffer.append(" ");
								}

								ListView listView = ((AlertDialog)dialog).getListView();
								int index = listView.getCheckedItemPosition();

								sourceContentsBuffer.append(resultList.get(index));

								edtSourceContents.setText(sourceContentsBuffer.toString());

								// Without "continue input" the text is translated and the pad
								// closes; with it the pad is cleared for the next word.
								if (!checkedInputContinue) {
									onTranslation(null);

									writepadDialog.dismiss();
								} else {
									handWritingView.clear();
								}
							}
						})
						.setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handWritingView.clear();
							}
						})
						.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								writepadDialog.dismiss();
							}
						})
						.setView(view)
						.show();

					vibrator.vibrate(500);
				}
			}

			@Override
			public void onFail(int errorCode, String message, Object tag) {
				toasting(R.string.handwriting_recognition_error, Toast.LENGTH_SHORT);

				vibrator.vibrate(500);

				handWritingView.clear();
			}
		}, null);

		// The recognition locale is set after the listener is attached.
		handWritingView.setLocale(locale);

		toasting(String.format((Locale) null, getString(R.string.handwriting_recognition_start), locale.getDisplayLanguage()), Toast.LENGTH_SHORT);
	}

	/**
	 * Same flow as handwriting, but a VoiceView restarts listening instead of clearing a pad.
	 */
	public void onVoiceRecognition(View view) {
		final Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		Spinner cboSourceLanguage = (Spinner)findViewById(R.id.cboSourceLanguage);

		TranslationLanguage sourceLanguage = (TranslationLanguage)cboSourceLanguage.getTag();

		final Locale locale = (sourceLanguage.getLocale() == null ? getResources().getConfiguration().locale : sourceLanguage.getLocale());

		View voicepad = getLayoutInflater().inflate(R.layout.voicepad, null);

		// The voice pad is half the screen width wide and a third of it high, e.g. 1080 gives 540
		// by 360.
		int width = getResources().getDisplayMetrics().widthPixels / 2;
		int height = getResources().getDisplayMetrics().widthPixels / 3;

		final PopupWindow voicepadDialog = new PopupWindow(voicepad, width, height);

		voicepadDialog.setAnimationStyle(-1);
		//최종사용자가 다른곳을 터치하면 팝업창을 닫기위함
		voicepadDialog.setOutsideTouchable(true);

		voicepadDialog.setBackgroundDrawable(new BitmapDrawable());
		voicepadDialog.setFocusable(true);
		voicepadDialog.showAsDropDown(view);

		final VoiceView voiceView = (VoiceView)voicepad.findViewById(R.id.voiceView);
		voiceView.setOnRecognitionListener(new VoiceView.OnRecognitionListener() {

			@Override
			public void onSuccess(List<String> resultList, Object tag) {
				if (resultList.size() == 0) {
					toasting(R.string.voice_recognition_no_result, Toast.LENGTH_SHORT);

					vibrator.vibrate(500);

					// An empty result restarts listening with the same locale rather than closing
					// the pad.
					voiceView.start(locale);
				} else {
					LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					View view = layoutInflater.inflate(R.layout.add_input, null);

					final CheckBox chkInputNew = (CheckBox)view.findViewById(R.id.chkInputNew);
					final CheckBox chkAddBlank = (CheckBox)view.findViewById(R.id.chkAddBlank);
					final CheckBox chkInputContinue = (CheckBox)view.findViewById(R.id.chkInputContinue);

					chkInputNew.setChecked(checkedInputNew);
					chkAddBlank.setChecked(checkedAddBlank);
					chkInputContinue.setChecked(checkedInputContinue);

					final String[] recognitionContents = new String[resultList.size()];

					for (int index = 0 ; index < resultList.size() ; index ++) {
						recognitionContents[index] = resultList.get(index);
					}

					new AlertDialog.Builder(TranslationActivity.this)
						.setTitle(R.string.voice_recognition_result)
						.setSingleChoiceItems(recognitionContents, 0, null)
						.setPositiveButton(R.string.select, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								checkedInputNew = chkInputNew.isChecked();
								checkedAddBlank = chkAddBlank.isChecked();
								checkedInputContinue = chkInputContinue.isChecked();

								EditText edtSourceContents = (EditText)findViewById(R.id.edtSourceContents);

								StringBuffer sourceContentsBuffer = new StringBuffer();
								sourceContentsBuffer.append(edtSourceContents.getText().toString());

								if (checkedInputNew) {
									sourceContentsBuffer.setLength(0);
								}

								if (checkedAddBlank) {
									sourceContentsBuffer.append(" ");
								}

								ListView listView = ((AlertDialog)dialog).getListView();
								int index = listView.getCheckedItemPosition();

								sourceContentsBuffer.append(resultList.get(index));

								edtSourceContents.setText(sourceContentsBuffer.toString());

								if (!checkedInputContinue) {
									onTranslation(null);

									voicepadDialog.dismiss();
								} else {
									voiceView.start(locale);
								}
							}
						})
						.setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								voiceView.start(locale);
							}
						})
						.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								voicepadDialog.dismiss();
							}
						})
						.setView(view)
						.show();

					vibrator.vibrate(500);
				}
			}

			@Override
			public void onFail(int errorCode, String message, Object tag) {
				// Network, network timeout, no match, speech timeout and busy recognizer count as
				// retryable: a generic toast is shown and listening restarts. Any other code shows
				// the recognizer's message and closes the pad.
				if (!(errorCode ==  SpeechRecognizer.ERROR_NETWORK ||
						errorCode ==  SpeechRecognizer.ERROR_NETWORK_TIMEOUT ||
						errorCode ==  SpeechRecognizer.ERROR_NO_MATCH ||
						errorCode ==  SpeechRecognizer.ERROR_SPEECH_TIMEOUT ||
						errorCode ==  SpeechRecognizer.ERROR_RECOGNIZER_BUSY)) {
					toasting(message, Toast.LENGTH_SHORT);

					vibrator.vibrate(500);

					voicepadDialog.dismiss();
				} else {
					toasting(R.string.voice_recognition_error, Toast.LENGTH_SHORT);

					vibrator.vibrate(500);

					voiceView.start(locale);
				}
			}
		}, null);

		voiceView.start(locale);

		toasting(String.format((Locale) null, getString(R.string.voice_recognition_start), locale.getDisplayLanguage()), Toast.LENGTH_SHORT);
	}

	/**
	 * Speaks the target text in the target language, first offering once to raise a quiet music
	 * stream.
	 */
	public void onVoiceSpeech(View view) {
		if (!checkVolume) {
			checkVolume = true;

			final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// The prompt appears when the music volume is below a third of its maximum, e.g. with
			// maximum 15 the cutoff is 5, and OK raises it to 7 (half of 15, integer division).
			if (currentVolume < (maxVolume / 3)) {
				new AlertDialog.Builder(TranslationActivity.this)
					.setTitle(R.string.volume_info_title)
					.setMessage(R.string.volume_info_message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, AudioManager.FLAG_SHOW_UI);

							// Both buttons call back into this method; checkVolume is already
							// true, so the second pass skips the check and speaks.
							onVoiceSpeech(null);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onVoiceSpeech(null);
						}
					})
					.setCancelable(false)
					.show();

				return;
			}
		}

		EditText edtTargetContents = (EditText)findViewById(R.id.edtTargetContents);

		// Nothing is spoken for a blank target box.
		if ("".equals(edtTargetContents.getText().toString().trim())) {
			toasting(R.string.tts_no_contents, Toast.LENGTH_SHORT);

			return;
		}

		// A new TextToSpeech engine is built on every tap and replaces the field. The previous one
		// is shut down here, and the last one is stopped and shut down in onDestroy.
		if (tts != null) {
			tts.shutdown();
		}
		// Speaking waits for onInit because the engine is only ready then; text and target
		// language are read at that moment, not at the tap.
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					// 텍스트 읽기
					EditText edtTargetContents = (EditText)findViewById(R.id.edtTargetContents);
					String targetContents = edtTargetContents.getText().toString();

					Spinner cboTargetLanguage = (Spinner)findViewById(R.id.cboTargetLanguage);
					TranslationLanguage targetLanguage = (TranslationLanguage)cboTargetLanguage.getTag();

					Locale locale = targetLanguage.getLocale();

					// An unsupported language only shows a toast; otherwise the language is set
					// and the text replaces anything already queued.
					if (tts.isLanguageAvailable(targetLanguage.getLocale()) == TextToSpeech.LANG_NOT_SUPPORTED) {
						toasting(String.format((Locale) null, getString(R.string.tts_lang_not_supported), locale.getDisplayLanguage()), Toast.LENGTH_SHORT);
					} else {
						toasting(String.format((Locale) null, getString(R.string.tts_lang_speaking), locale.getDisplayLanguage()), Toast.LENGTH_SHORT);

						tts.setLanguage(locale);
						tts.speak(targetContents, TextToSpeech.QUEUE_FLUSH, null);
					}
				}
			}
		});
	}

	/**
	 * Copies the target box text through TranslationService.SetClipData and confirms with a toast.
	 */
	public void onCopyText(View view) {
		EditText edtTargetContents = (EditText)findViewById(R.id.edtTargetContents);

		String targetContents = edtTargetContents.getText().toString();

		TranslationService.SetClipData(this, targetContents);

		toasting(R.string.translation_copied, Toast.LENGTH_SHORT);
	}
}
