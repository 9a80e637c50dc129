/*
 * Keeps one process-wide locale and applies it to Android resources by one of two routes chosen by
 * API level: an override configuration on a themed context from API 17 up, or a direct update of
 * the application's resources below it. setLocale must run first; until it stores a non-null
 * locale, both apply methods do nothing.
 */
package calretor.com.locale;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.util.Locale;

public class LocaleUtils {

    private static Locale currentLocale;

    public static void setLocale(Locale locale) {
        currentLocale = locale;
        if(currentLocale != null) {
            Locale.setDefault(currentLocale);
        }
    }

    // From API 17 on, the locale is applied through an override configuration on the context.
    public static void applyLocale(ContextThemeWrapper wrapper) {
        if(currentLocale != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration configuration = new Configuration();
            configuration.setLocale(currentLocale);
            wrapper.applyOverrideConfiguration(configuration);
        }
    }

    // Below API 17, the application's resources are updated directly.
    public static void applyLocaleToApp(Application app, Configuration configuration) {
        if(currentLocale != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Copies the passed configuration so its other settings carry over unchanged.
            Configuration c = new Configuration(configuration);
            c.locale = currentLocale;
            Resources resources = app.getBaseContext().getResources();
            resources.updateConfiguration(c, resources.getDisplayMetrics());
        }
    }
}
