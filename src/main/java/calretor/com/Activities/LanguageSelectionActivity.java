/*
 * Lets the user choose the app language from three rows: English, Hindi and Telugu. Tapping a row
 * opens a confirmation dialog; Cancel only closes it. PROCEED stores a language code under
 * "CurrentLanguage" in the "MyLanguagePref" preferences, sets it through LocaleUtils and applies
 * it to the application's configuration. It then starts MainActivity, logs the choice to three
 * analytics services and finishes. The stored code is what MyApplication restores at process start
 * and what LoginActivity checks to decide whether to send the user here.
 */
package calretor.com.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import calretor.com.R;
import calretor.com.locale.LocaleUtils;

public class LanguageSelectionActivity extends AppCompatActivity {
    /**
     * Firebase Analytics handle obtained in onCreate and used by the PROCEED handlers to log
     * "sign_up".
     */
    public FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_language_selection);


        // Round letter icons with a coloured background, one per row; the Telugu icon uses the
        // same colour value as the English one.
        TextDrawable hindiDrawable = TextDrawable.builder()
                .buildRound("\u0905", Color.parseColor("#673AB7"));

        TextDrawable englishDrawable = TextDrawable.builder()
                .buildRound("A", Color.parseColor("#2196F3"));

        TextDrawable teluguDrawable = TextDrawable.builder()
                .buildRound("\u0c05", Color.parseColor("#2196F3"));

        ImageView hindiIcon = (ImageView) findViewById(R.id.hindiIcon);
        hindiIcon.setImageDrawable(hindiDrawable);

        ImageView englishIcon = (ImageView) findViewById(R.id.englishIcon);
        englishIcon.setImageDrawable(englishDrawable);

        TextView hindiTitle = (TextView) findViewById(R.id.hindiTitle);
        // Html.fromHtml renders the language name followed by a small red superscript beta label,
        // matching the beta note in the Hindi and Telugu confirmation dialogs.
        hindiTitle.setText(Html.fromHtml("हिन्दी (INDIA)<sup><small><font color='red'>\u03B2eta</font></small></sup>"));


        TextView teluguTitle = (TextView) findViewById(R.id.teluguTitle);
        teluguTitle.setText(Html.fromHtml("తెలుగు (INDIA)<sup><small><font color='red'>\u03B2eta</font></small></sup>"));

        ImageView teluguIcon = (ImageView) findViewById(R.id.teluguIcon);
        teluguIcon.setImageDrawable(teluguDrawable);

        // Clicks are attached to the whole row layouts, not just the icons, so any part of a row
        // starts the confirmation.
        final RelativeLayout englishRelative = (RelativeLayout) findViewById(R.id.englishRelative);
        final RelativeLayout hindiRelative = (RelativeLayout) findViewById(R.id.hindiRelative);
        final RelativeLayout teluguRelative = (RelativeLayout) findViewById(R.id.teluguRelative);


        englishRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only asks for confirmation; nothing is stored or changed until
                // PROCEED is pressed.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(LanguageSelectionActivity.this);
                builder1.setTitle("Are you sure ?");
                builder1.setMessage("Application Language will change to English, you can change this anytime from App settings");
                builder1.setPositiveButton("PROCEED", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The preference file and key must match those read by MyApplication and
                        // LoginActivity. apply updates the in-memory preferences at once, so
                        // MainActivity, started below in the same process, already sees the new
                        // value.
                        SharedPreferences sharedPref = getSharedPreferences("MyLanguagePref",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("CurrentLanguage","en_IN");
                        editor.apply();
                        // The whole stored string is also the Locale argument. MyApplication
                        // rebuilds the locale from the stored value the same way, so the locale
                        // set now and the one restored on the next launch agree.
                        LocaleUtils.setLocale(new Locale("en_IN"));
                        // The locale is applied to the application before MainActivity is started,
                        // so the change comes before the new screen is created.
                        LocaleUtils.applyLocaleToApp(getApplication(), getBaseContext().getResources().getConfiguration());

                        Intent intent = new Intent(LanguageSelectionActivity.this, MainActivity.class);
                        startActivity(intent);
                        Toast.makeText(LanguageSelectionActivity.this,"Language changed to English" ,Toast.LENGTH_SHORT).show();
                        AppEventsLogger.newLogger(LanguageSelectionActivity.this).logEvent("SelectedEnglish");
                        Answers.getInstance().logCustom(new CustomEvent("SelectedEglish")
                                .putCustomAttribute("Custom String","LanguageSelectionActivity"));
                        Bundle bundleT = new Bundle();
                        bundleT.putString("item_category", "English");

                        // Each language is logged as a Firebase "sign_up" event with the language
                        // name as item_category, here "English".
                        analytics.logEvent("sign_up", bundleT);
                        // Finishing removes this screen, so going back from MainActivity does not
                        // return to language selection.
                        finish();
                    }
                });
                // Cancel has an empty handler, so the dialog closes and the stored language stays
                // as it was.
                builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder1.show();

            }
        });

        hindiRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(LanguageSelectionActivity.this);
                builder1.setTitle("Are you sure ?");
                builder1.setMessage("Application Language will change to Hindi, you can change this anytime from App settings\n\nNote : Hindi Language is in \u03B2eta, all the content may not be available yet");
                builder1.setPositiveButton("PROCEED", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sharedPref = getSharedPreferences("MyLanguagePref",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // Same flow as the English row with the code "hi". Here the toast comes
                        // after the analytics calls instead of before them.
                        editor.putString("CurrentLanguage","hi");
                        editor.apply();
                        LocaleUtils.setLocale(new Locale("hi"));
                        LocaleUtils.applyLocaleToApp(getApplication(), getBaseContext().getResources().getConfiguration());

                        Intent intent = new Intent(LanguageSelectionActivity.this, MainActivity.class);
                        startActivity(intent);
                        AppEventsLogger.newLogger(LanguageSelectionActivity.this).logEvent("SelectedHindi");
                        Answers.getInstance().logCustom(new CustomEvent("SelectedHindi")
                                .putCustomAttribute("Custom String","LanguageSelectionActivity"));

                        Bundle bundleT = new Bundle();
                        bundleT.putString("item_category", "Hindi");

                        analytics.logEvent("sign_up", bundleT);
                        Toast.makeText(LanguageSelectionActivity.this,"Language changed to Hindi" ,Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder1.show();
            }
        });

        teluguRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(LanguageSelectionActivity.this);
                builder1.setTitle("Are you sure ?");
                builder1.setMessage("Application Language will change to Telugu, you can change this anytime from App settings\n\nNote : Telugu Language is in \u03B2eta, all the content may not be available yet");
                builder1.setPositiveButton("PROCEED", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sharedPref = getSharedPreferences("MyLanguagePref",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // Telugu is stored as "te"; the rest of the flow matches the other two
                        // rows.
                        editor.putString("CurrentLanguage","te");
                        editor.apply();
                        LocaleUtils.setLocale(new Locale("te"));
                        LocaleUtils.applyLocaleToApp(getApplication(), getBaseContext().getResources().getConfiguration());

                        Intent intent = new Intent(LanguageSelectionActivity.this, MainActivity.class);
                        startActivity(intent);
                        Toast.makeText(LanguageSelectionActivity.this,"Language changed to Telugu" ,Toast.LENGTH_SHORT).show();
                        AppEventsLogger.newLogger(LanguageSelectionActivity.this).logEvent("SelectedTelugu");
                        Answers.getInstance().logCustom(new CustomEvent("SelectedTelugu")
                                .putCustomAttribute("Custom String","LanguageSelectionActivity"));
                        Bundle bundleT = new Bundle();
                        bundleT.putString("item_category", "Telugu");

                        analytics.logEvent("sign_up", bundleT);
                        finish();
                    }
                });
                builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder1.show();
            }
        });


    }

}
