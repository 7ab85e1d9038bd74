/*
 * Loads an Amazon interstitial and shows it either as soon as it loads or later when the caller
 * asks. It applies the same half-day limit as AdmobUtil through the shared
 * FULLSCREEN_AD_EXPOSED_YYYYMMDD key in the "pref" file. The first overload builds the ad and a
 * listener that forwards events; the second shows a loaded ad and records the slot, and the first
 * calls it when autoShow is true.
 */
package com.altato.autotranslation.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

import java.util.Date;

public class AmazonAdsUtil {
    /** Amazon Ads の全画面広告を読み込む。読み込みを開始できた場合は広告を返し、それ以外はnullを返す */
    public static InterstitialAd ShowFullscreenAD(final Activity activity, String adUnitID, final String adExposedMessage, final boolean forceShow, final boolean autoShow, final DefaultAdListener adListener) {
        SharedPreferences pref = Util.getMultiProcessSharedPreferences(activity, "pref");
        String exposeYYYYMMDD = pref.getString("FULLSCREEN_AD_EXPOSED_YYYYMMDD","");
        String todayYYYYMMDD = DateFormatUtil.format("yyyyMMdd a", new Date());
        // Forced requests skip the slot check; otherwise a stored key equal to the current
        // "yyyyMMdd a" value means an ad already ran this half-day, and null is returned without
        // loading.
        if(forceShow || !todayYYYYMMDD.equals(exposeYYYYMMDD)) {
            final InterstitialAd interstitialAd = new InterstitialAd(activity);
            interstitialAd.setListener(new DefaultAdListener() {

                @Override
                public void onAdLoaded(Ad ad, AdProperties adProperties) {
                    super.onAdLoaded(ad, adProperties);
                    if (adListener != null) {
                        adListener.onAdLoaded(ad, adProperties);
                    }
                    // With autoShow false, the caller must keep the returned ad and pass it to the
                    // second overload after it loads.
                    if (autoShow) {
                        ShowFullscreenAD(activity, interstitialAd, adExposedMessage, forceShow);
                    }
                }

                @Override
                public void onAdFailedToLoad(Ad ad, AdError adError) {
                    super.onAdFailedToLoad(ad, adError);
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(ad, adError);
                    }
                }

                @Override
                public void onAdDismissed(Ad ad) {
                    super.onAdDismissed(ad);
                    if (adListener != null) {
                        adListener.onAdDismissed(ad);
                    }
                }
            });

            try {
                // The app key is set on the global AdRegistration before loadAd, so this ad unit
                // applies to the load that follows.
                AdRegistration.setAppKey(adUnitID);
                boolean loadResult = interstitialAd.loadAd();
                // A false result from loadAd or any exception here leads to the null return, so a
                // non-null result always means loading began.
                if (loadResult) {
                    return interstitialAd;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean ShowFullscreenAD(Context context, InterstitialAd interstitialAd, String adExposedMessage, boolean forceShow) {
        boolean showAdResult = interstitialAd.showAd();
        // The slot is recorded right after showAd, whatever it returned, and only for unforced
        // shows. The toast is skipped when the message is null or empty.
        if (!forceShow) {
            SharedPreferences fullScreenPref = Util.getMultiProcessSharedPreferences(context, "pref");
            SharedPreferences.Editor fullScreenEditor = fullScreenPref.edit();
            String todayYYYYMMDD = DateFormatUtil.format("yyyyMMdd a", new Date());
            fullScreenEditor.putString("FULLSCREEN_AD_EXPOSED_YYYYMMDD", todayYYYYMMDD);
            fullScreenEditor.commit();
            if (adExposedMessage != null && !"".equals(adExposedMessage)) {
                Toast.makeText(context, adExposedMessage, Toast.LENGTH_LONG).show();
            }
        }
        return showAdResult;
    }
}
