package calretor.com.ChromeCustomtabs;

import android.app.Activity;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

/**
 * Opens a URL in a Custom Tab when a supporting browser resolves, otherwise defers to the caller's
 * fallback.
 */
public class CustomTabsLauncher {
    /**
     * Launches the given URL in a Custom Tab if there is any browser on this device that supports it.
     * If there are no Custom Tabs supported browsers installed on this device the fallback will be
     * called if there is any.
     *
     * @param activity Context use to launch the Custom Tab.
     * @param intent   Intent to be used.
     * @param url      The URL you want to open in the Custom Tab.
     * @param fallback If there are no custom tabs available on the current device this callback will happen.
     */
    public static void launch(Activity activity, CustomTabsIntent intent, Uri url, CustomTabFallback fallback) {
        String packageName = CustomTabsResolver.resolvePackageName(activity);
        // A null package means no browser supports Custom Tabs; with a null fallback the URL is
        // silently not opened.
        if (packageName == null) {
            if (fallback != null) {
                fallback.onFallback(activity, url);
            }
        } else {
            // Pins the intent to the resolved browser so a Custom Tabs build is used instead of a
            // chooser.
            intent.intent.setPackage(packageName);
            intent.launchUrl(activity, url);
        }
    }

    /**
     * Called if there are no custom tabs available on the current device.
     */
    public interface CustomTabFallback {
        void onFallback(Activity activity, Uri url);
    }
}
