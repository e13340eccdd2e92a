package com.valtevik.socializepoolando.home.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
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
    /**
     * Callers pass the same key as a literal string, so both copies must stay identical.
     */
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
        this.webUrlType = getIntent().getStringExtra("WEB_URL_TYPE");
        this.connectionChecker = findViewById(R.id.wait_for_internet_connection);
        setSupportActionBar(this.toolbar);
        String str = this.webUrlType;
        // The extra must be present, because a switch on a null String throws
        // NullPointerException. A value matching no case leaves the toolbar title unchanged.
        switch (str) {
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
        WebView webView2 = findViewById(R.id.WebView_Privacy);
        this.webView = webView2;
        webView2.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAppCacheEnabled(true);
        // -1 is WebSettings.LOAD_DEFAULT.
        this.webView.getSettings().setCacheMode(-1);
        // The client is set before loadUrl, so link clicks on the first page already stay inside
        // this WebView.
        this.webView.setWebViewClient(new UrlLoadingWebViewClient());
        this.webView.loadUrl(this.webUrlType);
        this.progressBar = findViewById(R.id.progressBar);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                WebUrlsActivity.this.progressBar.setProgress(i);
                // At 100 the page is loaded and the bar becomes INVISIBLE (4), which keeps its
                // space. Any other value shows it with VISIBLE (0).
                if (i == 100) {
                    WebUrlsActivity.this.progressBar.setVisibility(4);
                } else {
                    WebUrlsActivity.this.progressBar.setVisibility(0);
                }
            }
        });
        CheckServer checker = this.connectionChecker;
        // Neither outcome changes the screen. The checker view only shows its own state.
        CheckServer.ConnectionListener listener = new CheckServer.ConnectionListener() {
            public void actionLoadFailed() {
            }

            public void actionLoadSuccess() {
            }
        };
        checker.setVisibility(0);
        // The same listener is stored on the checker and also handed to the task.
        checker.connectionListener = listener;
        checker.new ConnectionCheckTask(listener).execute(new Void[0]);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK. The back key finishes the activity rather than stepping back
        // through WebView page history.
        if (i == 4) {
            finish();
        }
        return super.onKeyDown(i, keyEvent);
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
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            // Loading the address here and returning true keeps navigation in this WebView instead
            // of handing it to another app.
            webView.loadUrl(str);
            return true;
        }
    }
}
