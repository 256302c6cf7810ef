package com.allefen.automate.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.ui.themes.Theme;

/**
 * Shows a web page inside the app's bottom sheet. It is opened by the BROWSER shortcut through
 * open(), which hands the label and address to BaseActivity as LOAD_SCREEN extras. Links followed
 * on the page stay in this view.
 */
public class WebFragment extends AutoMateFragment {
    private static final String EXTRA_WEB_TITLE = "EXTRA_WEB_TITLE";
    private static final String EXTRA_WEB_URL = "EXTRA_WEB_URL";

    private FrameLayout container;
    private WebView webView;
    /**
     * The address last handed to the web view, so a repeated show does not reload the same page.
     */
    private String loadedUrl;

    public static void open(String title, String url) {
        Bundle args = new Bundle();
        args.putString(EXTRA_WEB_TITLE, title);
        args.putString(EXTRA_WEB_URL, url);
        BaseActivity.loadScreen(WebFragment.class.getCanonicalName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);

        container = new FrameLayout(getActivity());
        webView = new WebView(getActivity());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient());

        container.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadFromArguments();
        return container;
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();
        loadFromArguments();

        String title = getArguments() != null ? getArguments().getString(EXTRA_WEB_TITLE) : null;
        if (!TextUtils.isEmpty(title)) {
            Intent updateTitle = new Intent("com.allefen.automate.UPDATE_ACTION_BAR");
            updateTitle.putExtra("EXTRA_ACTION_BAR_ELEMENT", "TITLE");
            updateTitle.putExtra("TITLE", title);
            AppUtils.sendLocalBroadcast(updateTitle);
        }
    }

    /**
     * Loads the address from the arguments unless it is already shown. An address without a scheme
     * is opened over https, so "example.com" opens as "https://example.com".
     */
    private void loadFromArguments() {
        if (webView == null || getArguments() == null) {
            return;
        }

        String url = getArguments().getString(EXTRA_WEB_URL);
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, loadedUrl)) {
            loadedUrl = url;
            webView.loadUrl(Uri.parse(url).getScheme() == null ? "https://" + url : url);
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        if (container != null) {
            container.setBackgroundColor(theme.getBackgroundPrimary());
        }
    }

    /**
     * Pads the page at the sides in landscape, as the list screens do.
     */
    @Override
    public void onActiveChanged(boolean isLandscape) {
        if (container != null) {
            int padding = AppUtils.getDimensionPixels(isLandscape
                    ? R.dimen.listview_padding_landscape
                    : R.dimen.listview_padding_portrait);
            container.setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
        loadedUrl = null;
        super.onDestroyView();
    }
}
