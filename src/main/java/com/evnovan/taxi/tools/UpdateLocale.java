/*
 * Sets both the JVM default locale and the context's resource configuration, so that strings
 * loaded afterwards, including during later inflation, come out in that language.
 */
package com.evnovan.taxi.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Makes the given language ("en", "zh") the one that the context's resources show.
 */
public class UpdateLocale {
	public static void update(Context context, String lang) {
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
