package calretor.com.ChromeCustomtabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the URL in the in-app WebViewActivity when no browser on the device offers Custom Tabs.
 */
public class CustomTabFallback implements CustomTabsLauncher.CustomTabFallback {

    @Override
    public void onFallback(Activity activity, Uri url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // Passed as a string under "extra.url", the key the tests read back from the started
        // intent.
        intent.putExtra("extra.url", url.toString());
        activity.startActivity(intent);
    }
}
