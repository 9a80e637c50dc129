/*
 * Runs once per process before any activity. It starts Crashlytics through Fabric, the Facebook
 * SDK and its app-event tracking, and reapplies the language stored by LanguageSelectionActivity
 * through LocaleUtils. It then turns on Firebase Database disk persistence when a Firebase app
 * exists and initialises Smooch. onConfigurationChanged passes every new configuration back to
 * LocaleUtils.applyLocaleToApp.
 */
package calretor.com;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

import io.fabric.sdk.android.Fabric;
import io.smooch.core.Smooch;

import java.util.Locale;

import calretor.com.locale.LocaleUtils;

public class MyApplication extends Application {

    public String currentLanguage;
    private Locale locale = null;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LocaleUtils.applyLocaleToApp(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        SharedPreferences sharedPref = getSharedPreferences("MyLanguagePref", MODE_PRIVATE);
        currentLanguage = sharedPref.getString("CurrentLanguage", null);

        if(currentLanguage != null){
            LocaleUtils.setLocale(new Locale(currentLanguage));
            LocaleUtils.applyLocaleToApp(this, getBaseContext().getResources().getConfiguration());
            Log.d("CurrentLanguageOnAppl",currentLanguage);
        }
        // FirebaseDatabase.getInstance fails without a default Firebase app, hence the check.
        // Persistence must be enabled before any other use of the database, and
        // Application.onCreate runs before that can happen.
        if(!FirebaseApp.getApps(this).isEmpty()) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        }

        Smooch.init(this, "YOUR_SMOOCH_APP_TOKEN");
    }
}
