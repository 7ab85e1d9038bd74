/*
 * Loads a Google Mobile Ads interstitial, shows it as soon as loading ends, and unless forced
 * allows this once per half-day. The half-day slot is the current time formatted as "yyyyMMdd a"
 * (the date plus an AM/PM marker). It is stored under FULLSCREEN_AD_EXPOSED_YYYYMMDD in the "pref"
 * preferences, the same file and key AmazonAdsUtil uses, so an ad opened by either helper blocks
 * the other until the slot changes. Ad events are passed on to the optional AdmobListener declared
 * here.
 */
package com.altato.autotranslation.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.altato.autotranslation.Constants;
import com.altato.autotranslation.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

public class AdmobUtil {
    /**
     * 全画面広告の表示。（Admobで作成された広告を表示）
     * forceShowがfalseの場合、表示済みの日付（午前/午後単位）と同じ間は再表示しません。
     * @param context
     * @param forceShow （trueの場合は１日で複数回表示される場合があります。）
     * @param listener 広告のリスナーを指定する。NULLの場合もあるため、NULLチェックしてください。
     * @return true:広告の読み込みを開始した、false:広告を読み込まなかった（すでに表示済、API 9未満の場合）
     */
    public static boolean ShowFullscreenAD(Context context, boolean forceShow, AdmobListener listener) {
        boolean result = false;

        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // An empty default never equals a formatted date, so on a first run the ad is always
        // eligible.
        String exposeYYYYMMDD = pref.getString("FULLSCREEN_AD_EXPOSED_YYYYMMDD", "");
        // The AM/PM marker splits each date into two slots: a key written in the morning no longer
        // equals the afternoon key for the same date, so one more ad may load after noon.
        String todayYYYYMMDD = DateFormatUtil.format("yyyyMMdd a", new Date());
        if (forceShow || !todayYYYYMMDD.equals(exposeYYYYMMDD)) {
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            // 開発者サイトのInterstitialのAd_unit_idを設定します。
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.my_ad_unit_id_fullscreen));

            // API 9以上の場合のみ広告を読み込みます
            if (Build.VERSION.SDK_INT >= Constants.GMS_ADMOB_AVAILABLE_VERSON_CODE) {
                // Each callback calls the base class and then forwards the event to the listener
                // inside try/catch, so an exception from the caller's code cannot stop the ad from
                // showing or the slot from being recorded.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (listener != null) {
                            try {
                                listener.onAdmobLoaded();
                            }catch(Exception e) {}
                        }
                        // The interstitial is shown from onAdLoaded because it can only be
                        // displayed after loading ends; the listener hears about the load before
                        // the ad covers the screen.
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (listener != null) {
                            try {
                                listener.onAdmobOpened();
                            }catch(Exception e) {}
                        }
                        // The slot is written when the ad opens, not when it loads, so a failed
                        // load leaves the half-day unused. Forced shows never write the key, so
                        // they do not use up the slot either.
                        if (!forceShow) {
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("FULLSCREEN_AD_EXPOSED_YYYYMMDD", todayYYYYMMDD);
                            editor.commit();
                            Toast.makeText(context, R.string.fullscreen_ad_is_one_by_day, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (listener != null) {
                            try {
                                listener.onAdmobClosed();
                            }catch(Exception e) {}
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (listener != null) {
                            try {
                                listener.onAdmobFailedToLoad(errorCode);
                            }catch(Exception e) {}
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        if (listener != null) {
                            try {
                                listener.onAdmobLeftApplication();
                            }catch(Exception e) {}
                        }
                    }
                });
                interstitialAd.loadAd(new AdRequest.Builder().build());
                // True means only that loading started; whether an ad actually appears is reported
                // later through the listener.
                result = true;
            }
        }
        return result;
    }

    /**
     * Callback contract for ShowFullscreenAD; each method matches one ad event, and any exception
     * it throws is ignored.
     */
    public interface AdmobListener {
        void onAdmobLoaded();
        void onAdmobClosed();
        void onAdmobOpened();
        void onAdmobLeftApplication();
        void onAdmobFailedToLoad(int errorCode);
    }
}
