/*
 * Wraps a translator Language with a matching java Locale and a display name. A locale is found by
 * comparing the English language name of each available locale with the enum constant's name. Both
 * Chinese variants map to Locale.CHINESE, and AUTO_DETECT gets no locale and a string resource as
 * its name. The constructor can resolve a single instance, while the static
 * setLocaleAndDisplayName resolves a whole list in one pass over the available locales. Equality
 * and ordering depend only on the Language.
 */
package com.altato.autotranslation.contents;

import android.content.Context;

import com.altato.autotranslation.R;
import com.memetix.mst.language.Language;

import java.util.List;
import java.util.Locale;

public class TranslationLanguage implements Comparable<TranslationLanguage> {

	private Language language;
	private Locale locale;
	private String displayName;

	public Language getLanguage() {

		return language;
	}

	public Locale getLocale() {

		return locale;
	}

	public String getDisplayName() {

		return displayName;
	}

	/**
	 * When the flag is false, locale and displayName stay null until setLocaleAndDisplayName runs,
	 * and toString then shows just the enum name.
	 */
	public TranslationLanguage(Context context, Language language, boolean matchLocaleAndDisplayName) {

		this.language = language;
		if (matchLocaleAndDisplayName) {
			setLocale(this.language);
			setDisplayName(context);
		}
	}

	private void setLocale(Language language) {

		try {

			// The Chinese variants are mapped by hand because the English name "Chinese" cannot
			// equal names such as CHINESE_SIMPLIFIED.
			if (language == Language.CHINESE_SIMPLIFIED) {
				locale = Locale.CHINESE;
				return;
			}
			else if (language == Language.CHINESE_TRADITIONAL) {
				locale = Locale.CHINESE;
				return;
			}
			else if (language == Language.AUTO_DETECT) {
				locale = null;
				return;
			}

			Locale[] availableLocaleArray = Locale.getAvailableLocales();

			for (Locale availableLocale : availableLocaleArray) {
				// For example, a locale whose English language name is "Japanese" matches a
				// constant named JAPANESE; the first matching locale in platform order is kept.
				String availableLanguage = availableLocale.getDisplayLanguage(Locale.ENGLISH).toUpperCase();
				if (availableLanguage.equalsIgnoreCase(language.name())) {
					locale = availableLocale;
					return;
				}
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when no locale matches or when the lookup throws.
		locale = null;
	}

	private void setDisplayName(Context context) {

		if (language == Language.AUTO_DETECT) {
			displayName = context.getString(R.string.language_auto_detect);
		}
		else if (locale != null) {
			// Uses the device's default locale, so the names follow the phone's language.
			displayName = locale.getDisplayLanguage();
		}
		else {
			displayName = null;
		}
	}

	@Override
	public int compareTo(TranslationLanguage another) {

		// Orders by enum name, not by the localized display name.
		return language.name().compareTo(another.language.name());
	}

	@Override
	public boolean equals(Object target) {

		if (target instanceof TranslationLanguage) {
			// Compares the Language constants by identity.
			return ((TranslationLanguage) target).getLanguage() == language;
		}

		// Any other object, including null, falls through to identity equality and so compares
		// unequal.
		return super.equals(target);
	}

	@Override
	public String toString() {

		if (displayName == null) {
			return language.name();
		}
		else {
			// Produces, for example, "JAPANESE [Japanese]".
			return String.format((Locale) null, "%s [%s]", language.name(), displayName);
		}
	}

	/**
	 * 言語リストにロケーションと表示名を設定する
	 * 
	 * @param context
	 * @param languageList
	 */
	public static void setLocaleAndDisplayName(Context context, List<TranslationLanguage> languageList) {

		setLocale(languageList);
		setDisplayName(context, languageList);
	}

	private static void setLocale(List<TranslationLanguage> languageList) {

		// First pass: every entry except the Chinese variants is reset to null, which clears stale
		// locales and marks the entries that still need a match.
		for (TranslationLanguage translationLanguage : languageList) {

			if (translationLanguage.language == Language.CHINESE_SIMPLIFIED) {
				translationLanguage.locale = Locale.CHINESE;
			}
			else if (translationLanguage.language == Language.CHINESE_TRADITIONAL) {
				translationLanguage.locale = Locale.CHINESE;
			}
			else {
				translationLanguage.locale = null;
			}
		}

		Locale[] availableLocaleArray = Locale.getAvailableLocales();
		// For each locale, at most one still-unmatched entry is assigned before the inner loop
		// breaks; because entries that already have a locale are skipped, each language keeps the
		// first locale that matched it.
		for (Locale availableLocale : availableLocaleArray) {
			String availableLanguage = availableLocale.getDisplayLanguage(Locale.ENGLISH).toUpperCase();
			for (TranslationLanguage translationLanguage : languageList) {
				if (translationLanguage.locale == null) {
					if (availableLanguage.equalsIgnoreCase(translationLanguage.getLanguage().name())) {
						translationLanguage.locale = availableLocale;
						break;
					}
				}
			}
		}
	}

	private static void setDisplayName(Context context, List<TranslationLanguage> languageList) {

		// Applies the same rules as the instance method, once per entry.
		for (TranslationLanguage translationLanguage : languageList) {
			if (translationLanguage.language == Language.AUTO_DETECT) {
				translationLanguage.displayName = context.getString(R.string.language_auto_detect);
			}
			else if (translationLanguage.locale != null) {
				translationLanguage.displayName = translationLanguage.locale.getDisplayLanguage();
			}
			else {
				translationLanguage.displayName = null;
			}
		}
	}
}
