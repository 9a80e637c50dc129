/*
 * Entry screen that first requires a chosen language and then signs the user in with Google
 * through Firebase Authentication. If no language is stored, onCreate forwards to
 * LanguageSelectionActivity and finishes. Otherwise the sign-in button calls signIn, which
 * launches Google's sign-in screen. onActivityResult receives the account for RC_SIGN_IN, and
 * firebaseAuthWithGoogle exchanges its ID token for a Firebase credential, opening MainActivity
 * and finishing on success. showLoading and hideLoading, inherited from BaseActivity, wrap this
 * flow, and an auth state listener active between onStart and onStop reports the current user to
 * updateUI.
 */
package calretor.com.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Locale;

import calretor.com.R;

public class LoginActivity extends BaseActivity implements
        View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "GoogleActivity";
    /**
     * Request code that ties the intent started in signIn to its result in onActivityResult.
     * Results with other codes only go to the superclass.
     */
    private static final int RC_SIGN_IN = 9001;

    private GoogleApiClient googleApiClient;
    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;
    public FirebaseAnalytics analytics;

    /**
     * Language code read from the same preferences LanguageSelectionActivity writes; null means no
     * language has been chosen yet.
     */
    public String currentLanguage;
    private Locale locale=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        SharedPreferences sharedPref = getSharedPreferences("MyLanguagePref", MODE_PRIVATE);
        currentLanguage = sharedPref.getString("CurrentLanguage", null);

        if (currentLanguage != null) {

            setContentView(R.layout.activity_login);

            // Set click listeners
            findViewById(R.id.sign_in_btn).setOnClickListener(this);

            // An ID token is requested because firebaseAuthWithGoogle builds the Firebase
            // credential from acct.getIdToken(). requestEmail adds the email address to the
            // returned account.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build();

            // Build a GoogleApiClient with access to the Google Sign-In API and the
            // options specified by gso.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            auth = FirebaseAuth.getInstance();

            // Called on sign-in state changes. It only logs the state and calls updateUI; the move
            // to MainActivity happens in firebaseAuthWithGoogle.
            authListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                    FirebaseUser user = firebaseAuth.getCurrentUser();

                    if (user != null) {
                        // User is signed in
                        Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                    } else {
                        // User is signed out
                        Log.d(TAG, "onAuthStateChanged:signed_out");
                    }
                    updateUI(user);
                }
            };
        } else {
            Intent intent = new Intent(this, LanguageSelectionActivity.class);
            startActivity(intent);
            // Calling finish() inside onCreate makes the system skip onStart, onResume and onStop
            // and go straight to onDestroy. The lifecycle methods below therefore run only on the
            // branch that set auth, authListener and a non-null currentLanguage.
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // FirebaseAuth also calls a listener once right after it is added, so updateUI runs with
        // the current user each time the screen starts.
        auth.addAuthStateListener(authListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (authListener != null) {
            auth.removeAuthStateListener(authListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the sign-in intent
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A cancelled or failed Google sign-in goes to the else branch, which only hides the
            // loading indicator, with no toast.
            if (result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                assert account != null;


                Answers.getInstance().logCustom(new CustomEvent("GotEmail")
                        .putCustomAttribute("Custom String", "LoginActivity"));
                AppEventsLogger.newLogger(LoginActivity.this).logEvent("GotEmail");
                // This "login" event carries no parameters, unlike the one logged on the button
                // click, which carries sign_up_method.
                Bundle bundle = new Bundle();

                analytics.logEvent("login", bundle);


                firebaseAuthWithGoogle(result.getSignInAccount());
            } else {
                // Google Sign In failed, update UI appropriately

                updateUI(null);
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        // Shown because the Firebase step is asynchronous. hideLoading at the end of the
        // completion callback closes it in both outcomes.
        showLoading();

        // Only the Google ID token is used; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                        // On success the user moves to MainActivity and this screen finishes. On
                        // failure the error is logged to Crashlytics, Answers and Facebook app
                        // events and shown as a toast.
                        if (task.isSuccessful()) {

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        // If sign in fails, display a message to the user.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithCredential", task.getException());

                            AppEventsLogger.newLogger(LoginActivity.this).logEvent("SignInNotSuceess");
                            Answers.getInstance().logCustom(new CustomEvent("SignInNotSuccess")
                                    .putCustomAttribute("Custom String", "LoginActivity"));
                            Crashlytics.logException(new Exception("Something went wrong with LoginSignInWithCredential " + task.getException()));
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();

                        }
                        hideLoading();
                    }
                });
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Hides the progress dialog in both cases; only the signed-in case shows a toast.
     */
    private void updateUI(FirebaseUser user) {

        hideLoading();
        if (user != null) {
            Toast.makeText(LoginActivity.this, "Authentication Successful.",
                    Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Reached through enableAutoManage when Google Play services cannot connect. It logs the
        // failure to three services and shows two toasts one after the other.
        AppEventsLogger.newLogger(LoginActivity.this).logEvent("SignInNotSuceess");
        Crashlytics.logException(new Exception("Something went wrong with Login "+connectionResult));
        Answers.getInstance().logCustom(new CustomEvent("GooglePlayServiceError")
                .putCustomAttribute("Custom String", "LoginActivity"));
        Toast.makeText(this,"Something went wrong :(",Toast.LENGTH_SHORT).show();
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Google Play Services error.",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the sign-in button is registered with this listener. The loading indicator shown
        // here is hidden later, either by updateUI(null) on a failed Google result or at the end
        // of the Firebase step.
        if (i == R.id.sign_in_btn) {
            showLoading();
            signIn();
            Answers.getInstance().logCustom(new CustomEvent("ClickedGoogleSignin")
                    .putCustomAttribute("Custom String", "LoginActivity"));
            AppEventsLogger.newLogger(LoginActivity.this).logEvent("ClickedGoogleSignin");
            Bundle bundle = new Bundle();
            bundle.putString("sign_up_method", "Google Signin");

            analytics.logEvent("login", bundle);


        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Logs the stored language. onResume is reached only when currentLanguage was non-null in
        // onCreate.
        Log.d("CurrentLanguageOnRLogin", currentLanguage);
    }
}
