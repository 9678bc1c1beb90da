/*
 * Shows a bundled legal HTML page. The page is chosen by the HtmlFile enum in the "file" extra and
 * loaded from the app's assets. The WebView's forced-dark setting follows the activity's night
 * mode. applyForceDark runs at the end of onCreate and again on every onResume.
 */
package com.prisafen.scrumpoker.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import prisafen.android.scrum.poker.R;

import java.io.Serializable;

public final class WebViewActivity
        extends BaseActivity
{
    public enum HtmlFile
    {
        None(""),
        PrivacyPolicy("privacy_policy"),
        TermsAndConditions("terms_and_conditions");


        public final String fileName;


        HtmlFile(final String fileName)
        {
            this.fileName = fileName;
        }
    }  // end enum ---------------------------------------------------------------------------------


    /**
     * This is assigned in onCreate and stays null before that; applyForceDark dereferences it, so
     * it must not run earlier.
     */
    public WebView webView;


    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webView = findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeClient());


        final Serializable serializable = getIntent().getSerializableExtra("file");
        if (serializable instanceof final HtmlFile htmlFile)
        {
            final String url = "file:///android_asset/legal/" + htmlFile.fileName + ".html";
            webView.loadUrl(url);
        }

        applyForceDark();
    }


    @Override
    public final void onResume()
    {
        super.onResume();
        // It is reapplied whenever the activity returns to the foreground, so the WebView matches
        // the current uiMode.
        applyForceDark();
    }


    /**
     * The lint check is suppressed because support for the feature is checked at runtime just
     * below.
     */
    @SuppressLint("RequiresFeature")
    public final void applyForceDark()
    {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK))
        {
            // The mask keeps only the night bits. For example, UI_MODE_NIGHT_YES maps to
            // FORCE_DARK_ON, and UI_MODE_NIGHT_UNDEFINED falls to default and maps to AUTO.
            final int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            final int forceDarkMode = switch (nightModeFlags)
            {
                case Configuration.UI_MODE_NIGHT_YES -> WebSettings.FORCE_DARK_ON;
                case Configuration.UI_MODE_NIGHT_NO -> WebSettings.FORCE_DARK_OFF;
                default -> WebSettings.FORCE_DARK_AUTO;
            };
            WebSettingsCompat.setForceDark(webView.getSettings(), forceDarkMode);
        }
    }

}  // end class ----------------------------------------------------------------------------------
