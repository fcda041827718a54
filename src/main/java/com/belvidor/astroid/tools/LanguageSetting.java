/*
 * Keeps the app's language code, content locale and time-formatting locale in static fields shared
 * by all callers. setCurrentLanguage resolves a preference value into these fields, mapping
 * DEFAULT to the system language when it is one of the supported codes and to English otherwise.
 * The getters and isX checks then read the stored code. setLanguageForActivity is the entry point
 * that reads the stored preference and applies it.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.belvidor.astroid.CurrentDate;

import java.util.Locale;

/**
 * Determines global language and locale settings.
 */
public class LanguageSetting {
	public final static String GERMAN = "de";
	public final static String ENGLISH = "en";
	public final static String SPANISH = "es";
	public final static String FRENCH = "fr";
	public final static String ITALIAN = "it";
	public final static String DEFAULT = "default";

	/**
	 * These start as English and US and hold until setCurrentLanguage runs.
	 */
	public static String currentLanguage = ENGLISH;
	public static Locale currentLocale = Locale.US;
	public static Locale currentTimeLocale = Locale.US; // Used when formatting Time (depends on user's preference AM/PM or 24
	                                                    // Hour)
	
	public final static String PREFERENCE_LANGUAGE = "preferenceLanguage";
	
	public static void setCurrentLanguage(Context context, String languageCode) {
		// UK formats times on a 24-hour clock and US with AM/PM, which is why the time locale is
		// chosen apart from the language.
		if(CurrentDate.getInstance(context).is24Hour()) {
			currentTimeLocale = Locale.UK;
		} else {
			currentTimeLocale = Locale.US;
		}
		
		if(languageCode.equals(LanguageSetting.DEFAULT)) {
			String defaultLanguage = Locale.getDefault().getLanguage();
			// Spanish, French and Italian keep the full system locale including its country, while
			// German uses the language-only Locale.GERMAN.
			if (defaultLanguage.equalsIgnoreCase(LanguageSetting.GERMAN)) {
				currentLanguage = defaultLanguage;
				currentLocale = Locale.GERMAN;
			}
			else if (defaultLanguage.equalsIgnoreCase(LanguageSetting.SPANISH)) {
				currentLanguage = defaultLanguage;
				currentLocale = Locale.getDefault();
			}
			else if (defaultLanguage.equalsIgnoreCase(LanguageSetting.FRENCH)) {
				currentLanguage = defaultLanguage;
				currentLocale = Locale.getDefault();
			}
			else if (defaultLanguage.equalsIgnoreCase(LanguageSetting.ITALIAN)) {
				currentLanguage = defaultLanguage;
				currentLocale = Locale.getDefault();
			}
			else {
				currentLocale = Locale.US;
				currentLanguage = ENGLISH;
			}
		} else {
			// An explicit code is stored as given even when unsupported: "pt" leaves
			// currentLanguage "pt" with locale US, so none of the isX checks returns true.
			currentLanguage = languageCode;
			setCurrentLocale(context, languageCode);
		}
	}
	
	private static void setCurrentLocale(Context context, String languageCode) {
		if (languageCode.equalsIgnoreCase(LanguageSetting.GERMAN)) {
			currentLocale = Locale.GERMAN;
		}
		else if (languageCode.equalsIgnoreCase(LanguageSetting.SPANISH)) {
			// Spanish has no predefined Locale constant, so a language-only locale is built.
			currentLocale = new Locale(LanguageSetting.SPANISH);
		}
		else if (languageCode.equalsIgnoreCase(LanguageSetting.FRENCH)) {
			currentLocale = Locale.FRENCH;
		}
		else if (languageCode.equalsIgnoreCase(LanguageSetting.ITALIAN)) {
			currentLocale = Locale.ITALIAN;
		}
		else {
			currentLocale = Locale.US;
		}
	}
	
	public static Locale getCurrentLocale() {
		return currentLocale;
	}

	/**
	 * Returns the Locale for formatting TIME. This is dependent on the user´s preference AM/PM or 24 Hour.
	 */
	public static Locale getCurrentTimeLocale() {
		return currentTimeLocale;
	}
	
	public static String getLanguageCode() {
		return currentLanguage;
	}
	
	public static boolean isGerman() {
		return getLanguageCode().equals(GERMAN);
	}
	
	public static boolean isEnglish() {
		return getLanguageCode().equals(ENGLISH);
	}
	
	public static boolean isSpanish() {
		return getLanguageCode().equals(SPANISH);
	}
	
	public static boolean isFrench() {
		return getLanguageCode().equals(FRENCH);
	}
	
	public static boolean isItalian() {
		return getLanguageCode().equals(ITALIAN);
	}
	
	/**
	 * Ensures that activity labels are changed to the desired language.
	 * @param context
	 */
	public static void setLanguageForActivity(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	    LanguageSetting.setCurrentLanguage(context, preferences.getString(LanguageSetting.PREFERENCE_LANGUAGE, LanguageSetting.DEFAULT));
		
		// Unlike setCurrentLanguage, DEFAULT here becomes the raw system language even when
		// unsupported; with a "pt" system, currentLanguage is "en" but the configuration gets
		// "pt".
		String lang = preferences.getString(LanguageSetting.PREFERENCE_LANGUAGE, LanguageSetting.DEFAULT);
	    if(lang.equals(LanguageSetting.DEFAULT)) {
	    	lang = Locale.getDefault().getLanguage();
	    }
	    
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // A copy of the current configuration is altered so the object returned by
        // getConfiguration is left unchanged.
        Configuration conf = new Configuration(res.getConfiguration());
        conf.locale = new Locale(lang);
        new Resources(res.getAssets(), dm, conf);
	}
}
