/*
 * Drives the language choice, restart, Google sign-in and sign-out flows. A restart is replayed by
 * writing the language code into the shared preferences and calling the application's onCreate
 * again. Sign-in taps the button and takes the picker intent that was started for a result. It
 * then answers that intent with a result built from a token made by idToken. Tests change both the
 * LocaleUtils override and the JVM-wide default locale, so the @After step resets them for the
 * next test.
 */
package calretor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import calretor.com.Activities.LanguageSelectionActivity;
import calretor.com.Activities.LoginActivity;
import calretor.com.Activities.MainActivity;
import calretor.com.locale.LocaleUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Each test instance gets the Robolectric application; calling its onCreate again stands in
     * for the next start of the app.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @After
    public void forgetLocale() {
        LocaleUtils.setLocale(null);
        Locale.setDefault(Locale.US);
    }

    /** A Google ID token (a JWT) whose payload holds the claims. */
    public static String idToken(String claims) {
        // JWT segments use URL-safe Base64 with no padding. The encoded header and claims are
        // joined with dots, and the third segment is the literal text sig.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
    }

    /**
     * The one preferences file, with the key CurrentLanguage, that these tests write and read to
     * check the stored language code.
     */
    private SharedPreferences languagePref() {
        return app.getSharedPreferences("MyLanguagePref", Context.MODE_PRIVATE);
    }

    /** A start with the language already chosen, as the app is started again. */
    private void restartWithLanguage(String code) {
        // commit writes synchronously, so the code is stored before onCreate runs, and the next
        // test shows that onCreate applies it to the default locale.
        languagePref().edit().putString("CurrentLanguage", code).commit();
        app.onCreate();
    }

    @Test
    public void eachLanguageChoiceAsksThenStoresAppliesAndOpensHome() {
        // The three arrays run in parallel: index 1, for example, pairs the hindiRelative row with
        // stored code hi and the toast name Hindi.
        int[] rows = {R.id.englishRelative, R.id.hindiRelative, R.id.teluguRelative};
        String[] codes = {"en_IN", "hi", "te"};
        String[] names = {"English", "Hindi", "Telugu"};
        for (int i = 0; i < rows.length; i++) {
            // A fresh screen each round, because a confirmed choice finishes the screen it was
            // made on.
            Activity screen = Robolectric.setupActivity(LanguageSelectionActivity.class);
            screen.findViewById(rows[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Are you sure ?", shadowOf(dialog).getTitle());

            // Host.idle runs the work posted by the positive click, so the stored code, locale,
            // started activity and toast are all in place before they are checked.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idle();
            assertEquals(codes[i], languagePref().getString("CurrentLanguage", null));
            // Both sides are lowercased Locale strings: en_IN keeps its country part, while hi and
            // te have no country and print as the bare code.
            assertEquals(codes[i].toLowerCase(Locale.ROOT), Locale.getDefault().toString().toLowerCase(Locale.ROOT));
            // getNextStartedActivity also takes the intent off the shadow's queue, so each round
            // checks only the activity its own click started.
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals("Language changed to " + names[i], ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }

        // Cleared first so the negative case can show that nothing is written: the key must be
        // absent, not just hold an earlier value.
        languagePref().edit().clear().commit();
        Activity screen = Robolectric.setupActivity(LanguageSelectionActivity.class);
        screen.findViewById(R.id.hindiRelative).performClick();
        // The negative button must leave everything as it was: nothing stored, nothing started,
        // and the screen still open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertNull(languagePref().getString("CurrentLanguage", null));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void nextStartRestoresTheLanguageAndShowsSignIn() {
        restartWithLanguage("te");
        // onCreate alone already sets the JVM default locale from the stored te, before any
        // activity is started.
        assertEquals(new Locale("te"), Locale.getDefault());

        // From the launcher, Host ends on the login screen, and that screen's own resources carry
        // the restored locale.
        Activity screen = Host.start(Host.launcher()).get();
        assertEquals(LoginActivity.class, screen.getClass());
        assertEquals(new Locale("te"), screen.getResources().getConfiguration().getLocales().get(0));
        View button = screen.findViewById(R.id.sign_in_btn);
        assertTrue(button.isShown());
    }

    /** Taps sign-in, lets the host's see-through account picker answer with data, and returns the login screen. */
    private LoginActivity signInWith(ActivityController<? extends Activity> login, Intent data) {
        LoginActivity screen = (LoginActivity) login.get();
        screen.findViewById(R.id.sign_in_btn).performClick();
        assertTrue(screen.progressDialog.isShowing());
        // The tap starts the sign-in picker for a result; its request code and action are checked
        // so the result below answers that exact request.
        IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9001, picker.requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", picker.intent.getAction());
        // Drains the plain started-activity queue too, so later getNextStartedActivity checks see
        // only what the result leads to.
        shadowOf(screen).getNextStartedActivity();

        // The result is delivered between pause and resume, as when a picker has covered the
        // screen. Null data is sent as RESULT_CANCELED; anything else is sent as RESULT_OK.
        login.pause();
        shadowOf(screen).receiveResult(picker.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        login.resume();
        // Runs the sign-in callbacks queued on the main looper before the caller checks the
        // outcome.
        Host.idle();
        return screen;
    }

    @Test
    public void googleSignInOpensHomeOnSuccessAndReportsFailure() {
        restartWithLanguage("en_IN");
        ActivityController<? extends Activity> login = Host.start(Host.launcher());
        String token = idToken("{\"sub\":\"u1\",\"email\":\"ann@example.com\",\"name\":\"Ann\"}");

        LoginActivity screen = signInWith(login, new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, token));
        // The signed-in user's uid is the token's sub claim, u1.
        assertEquals("u1", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(screen.progressDialog.isShowing());
        // No log message may contain the email address from the token's claims.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.toString(), String.valueOf(item.msg).contains("ann@example.com"));
        }

        // Signed out first so that the next launch settles on the login screen again.
        FirebaseAuth.getInstance().signOut();
        login = Host.start(Host.launcher());
        // A string with no dot-separated JWT parts fails the credential step: a toast shows, the
        // dialog closes, no user is set and nothing is started.
        screen = signInWith(login, new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "not-a-token"));
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.progressDialog.isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Reset so the cancel case can prove it shows no toast at all, instead of still seeing the
        // failure toast.
        ShadowToast.reset();
        login = Host.start(Host.launcher());
        screen = signInWith(login, null);
        assertFalse(screen.isFinishing());
        assertFalse(screen.progressDialog.isShowing());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void homeNeedsASignedInUserAndSignOutReturnsToLogin() {
        restartWithLanguage("en_IN");
        Intent home = new Intent(app, MainActivity.class);
        // With no signed-in user, starting home directly hands over to the login screen.
        assertEquals(LoginActivity.class, Host.start(home).get().getClass());

        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                idToken("{\"sub\":\"u2\",\"email\":\"bo@example.com\",\"name\":\"Bo\"}"), null));
        // Lets the credential sign-in finish before home is started again, so home now sees a
        // current user.
        Host.idle();
        Activity main = Host.start(home).get();
        assertEquals(MainActivity.class, main.getClass());
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        TextView signOut = null;
        // Scans the touchables of the opened drawer for the row whose text is exactly Sign Out; if
        // more than one matches, the last one is used.
        for (View row : main.getWindow().getDecorView().getTouchables()) {
            if (row instanceof TextView && "Sign Out".contentEquals(((TextView) row).getText())) {
                signOut = (TextView) row;
            }
        }
        signOut.performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void localeOverrideAppliesFromApi17AndANullLocaleClearsIt() {
        LocaleUtils.setLocale(new Locale("hi"));
        ContextThemeWrapper wrapper = new ContextThemeWrapper(app, 0);
        // applyLocale sets the override on this wrapper's own resources configuration.
        LocaleUtils.applyLocale(wrapper);
        assertEquals(new Locale("hi"), wrapper.getResources().getConfiguration().getLocales().get(0));
        // The app-wide update is the pre-17 path, so on this API the app's own locale is left alone.
        LocaleUtils.applyLocaleToApp(app, app.getResources().getConfiguration());
        assertEquals(Locale.US, app.getResources().getConfiguration().getLocales().get(0));

        // With no override, a new wrapper keeps the app's US configuration. The JVM default stays
        // hi from the earlier override until forgetLocale resets it.
        LocaleUtils.setLocale(null);
        ContextThemeWrapper plain = new ContextThemeWrapper(app, 0);
        LocaleUtils.applyLocale(plain);
        assertEquals(Locale.US, plain.getResources().getConfiguration().getLocales().get(0));
        assertEquals(new Locale("hi"), Locale.getDefault());
    }
}
