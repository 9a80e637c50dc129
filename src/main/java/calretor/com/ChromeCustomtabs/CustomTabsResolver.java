package calretor.com.ChromeCustomtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Finds an installed browser that both opens web pages and offers the Custom Tabs service.
 */
public class CustomTabsResolver {

    /**
     * The action a browser's Custom Tabs service declares; the tests register their browser's
     * service under this same string.
     */
    static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    /**
     * Returns the package of the first browser handling an http VIEW intent that also answers the
     * Custom Tabs service action, or null when there is none.
     */
    public static String resolvePackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        // Any http address works here. It only asks which activities view web pages, and nothing
        // is opened.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        // Candidates come in the package manager's order, and the first that also has the service
        // wins. With several browsers, that order decides.
        for (ResolveInfo info : pm.queryIntentActivities(viewIntent, 0)) {
            String packageName = info.activityInfo.packageName;
            Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                return packageName;
            }
        }
        return null;
    }
}
