/*
 * Shows one web page, whose address arrives as the "extra.url" string extra, inside an in-app
 * WebView with JavaScript and DOM storage turned on. onCreate wires two clients that share the
 * progressBar field. The WebViewClient resets and shows the bar when a page starts and hides it
 * when the page finishes. The WebChromeClient fills in the progress in between. Links keep loading
 * in the same view, and the back key walks the page history before it closes the activity.
 */
package calretor.com.ChromeCustomtabs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;

import calretor.com.R;

public class WebViewActivity extends AppCompatActivity

{
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        String url = intent.getStringExtra("extra.url");
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Matches the 0 to 100 range that WebChromeClient reports, so newProgress can be set
        // directly; for example, 40 fills 40% of the bar.
        progressBar.setMax(100);

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Both clients are inner classes because they write to this activity's progressBar field.
        webView.setWebViewClient(new ProgressWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        //set action bar title
        setTitle(url);
        //show backButton
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //load URL
        webView.loadUrl(url);

        // The same url goes to two analytics services: Facebook gets it appended to the event
        // name, and Answers gets it as an attribute of a fixed event.
        AppEventsLogger.newLogger(this).logEvent("WebViewActivity;" + url);

        Answers.getInstance().logCustom(new CustomEvent("WebViewActivity")
                .putCustomAttribute("Custom String",url));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true keeps the options menu enabled even though nothing is inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            //respond to the action bar's up/home button
            case android.R.id.home:
                // Up closes the activity and returns to whatever started it, without stepping back
                // through the page history as the back key does.
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    //handle back button event and attach to webview history
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history, and only when no earlier page remains
        // does it close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();

        }
        return super.onKeyDown(keyCode, event);

    }
    private class ProgressWebViewClient extends WebViewClient {
        // Load all url in webView

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url here and returning true keeps every followed link inside this
            // WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            Toast.makeText(WebViewActivity.this, "Loading..", Toast.LENGTH_SHORT).show();
            // Each page start, including links followed from within the page, resets the bar to 0,
            // shows it and pops a short toast.
            progressBar.setProgress(0);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);

        }
    }
}
