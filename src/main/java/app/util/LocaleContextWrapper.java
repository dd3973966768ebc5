/*
 * Sets a language on a context's Resources and then wraps that context. It sets the JVM default
 * locale and writes the locale, layout direction, a font scale of 1 and the display density into
 * the configuration. updateConfiguration then pushes that configuration into the Resources. The
 * returned wrapper adds no behaviour of its own, so the effect comes from the updated Resources.
 */
package app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {
	public LocaleContextWrapper(Context base) {
		super(base);
	}

	public static ContextWrapper wrapLocale(Context context, String locale) {
		// The string is used as a bare language code such as "ar", with no country.
		Locale langLocale = new Locale(locale);
		Locale.setDefault(langLocale);
		Resources res = context.getResources();
		Configuration configuration = res.getConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			configuration.setLocale(langLocale);
			LocaleList localeList = new LocaleList(langLocale);
			LocaleList.setDefault(localeList);
			configuration.setLocales(localeList);
			// Layout direction follows the locale, so a right-to-left language mirrors layouts.
			configuration.setLayoutDirection(langLocale);
			context.createConfigurationContext(configuration);
		} else {
			configuration.locale = langLocale;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				configuration.setLayoutDirection(langLocale);
			}
		}
		configuration.fontScale = 1.0f;
		DisplayMetrics dm = new DisplayMetrics();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			context.getDisplay().getRealMetrics(dm);
		} else {
			WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(dm);
		}

		dm.scaledDensity = configuration.fontScale * dm.density;
		configuration.densityDpi= dm.densityDpi;
		res.updateConfiguration(configuration,dm);
		return new LocaleContextWrapper(context);
	}
}
