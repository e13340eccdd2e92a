package com.valtevik.socializepoolando.home.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.modules.Internet.CheckServer;

import app.util.Helpers;

/**
 * This class is used to view the activity which contains terms and conditions,
 * help center, Privacy policy.
 */

public class WebUrlsActivity extends AppCompatActivity {
    public static String webUrlTypeKey = "WEB_URL_TYPE";
    public CheckServer connectionChecker;
    public ProgressBar progressBar;
    public Toolbar toolbar;
    public WebView webView;
    public String webUrlType;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * This function is used to read the URLs details from the previous screen and set the title according to the corresponding URL.
     * Enable the WebView element and display the title based on the request. Add URL to the webView object.
     * Set the internet check functionality to ensure the availability of information.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_urls);
        this.toolbar = findViewById(R.id.toolbar);
        // This value is both the page to load and the selector for the title.
        this.webUrlType = getIntent().getStringExtra(webUrlTypeKey);
        this.connectionChecker = findViewById(R.id.wait_for_internet_connection);
        setSupportActionBar(this.toolbar);
        // The extra must be present, because a switch on a null String throws
        // NullPointerException. A value matching no case leaves the toolbar title unchanged.
        switch (this.webUrlType) {
            case "https://carshare.example/contact":
                getSupportActionBar().setTitle(getString(R.string.help_center));
                break;
            case "https://carshare.example/privacy-policy":
                getSupportActionBar().setTitle(getString(R.string.privacy_policy));
                break;
            case "https://carshare.example/terms-and-conditions":
                getSupportActionBar().setTitle(getString(R.string.terms_and_conditions));
                break;
        }
        getSupportActionBar().setElevation(4.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Helpers.setStatusBarColor(this, R.color.white);
        Helpers.useDarkStatusBarIcons(this);
        this.webView = findViewById(R.id.WebView_Privacy);
        this.webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The client is set before loadUrl, so link clicks on the first page already stay inside
        // this WebView.
        this.webView.setWebViewClient(new UrlLoadingWebViewClient());
        this.webView.loadUrl(this.webUrlType);
        this.progressBar = findViewById(R.id.progressBar);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                WebUrlsActivity.this.progressBar.setProgress(newProgress);
                // At 100 the page is loaded and the bar becomes invisible, which keeps its space.
                // Any other value shows it.
                if (newProgress == 100) {
                    WebUrlsActivity.this.progressBar.setVisibility(View.INVISIBLE);
                } else {
                    WebUrlsActivity.this.progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Neither outcome changes the screen. The checker view only shows its own state.
        CheckServer.ConnectionListener listener = new CheckServer.ConnectionListener() {
            public void actionLoadFailed() {
            }

            public void actionLoadSuccess() {
            }
        };
        this.connectionChecker.setVisibility(View.VISIBLE);
        // The same listener is stored on the checker and also handed to the task.
        this.connectionChecker.connectionListener = listener;
        this.connectionChecker.new ConnectionCheckTask(listener).execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key finishes the activity rather than stepping back through WebView page
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Keeps navigation to clicked links inside the WebView.
     */
    public class UrlLoadingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Loading the address here and returning true keeps navigation in this WebView instead
            // of handing it to another app.
            webView.loadUrl(url);
            return true;
        }
    }
}
