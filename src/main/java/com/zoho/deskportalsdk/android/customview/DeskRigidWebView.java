/*
 * Shows article or ticket HTML by loading a shell page and then handing the content to a page
 * script. setContent or setTicketContent first stores a javascript: call carrying the quoted data,
 * then loads the shell built by getInitialHTMLContent. When that page finishes, the WebViewClient
 * runs the stored call after a 100 ms delay. Link navigations are sent to an external ACTION_VIEW
 * activity, touch handling decides when a parent may intercept drags, onScrollChanged pins the
 * vertical offset at zero, and with clipboard use disabled, selection action modes get an empty
 * menu that closes once focus leaves.
 */
package com.zoho.deskportalsdk.android.customview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import org.json.JSONObject;

/** This class extends Android's WebView
 * It keeps the horizontal scroll position fixed at zero
 * It also binds the data to the HTML view using js scripts. The JS files are in assets
 */

public class DeskRigidWebView extends WebView {
    /**
     * Pending javascript: call that onPageFinished runs, so it must be set before the shell page
     * loads, as both setters do.
     */
    private String htmlContent;
    /**
     * Last action mode started, kept so the focus listener can finish it.
     */
    private ActionMode actionMode;
    /**
     * No-op bridge used unless setWebViewInterface supplies one; setContent exposes it to page
     * scripts as DeskWebInterface.
     */
    private DeskWebInterface defaultInterface = new DeskWebInterface(){
        @Override
        @JavascriptInterface
        public void onContentLoaded() {

        }
    };

    public DeskRigidWebView(Context context) {
        super(context);
        init();
    }

    public DeskRigidWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeskRigidWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Touch-down position, the start point for measuring each move in onTouchEvent.
     */
    private float initialX, initialY;

    /**
     * Creates the HTML content string for load data to webview
     * Connects the necessary style files and the script files to load the article to the webview
     */
    private String getInitialHTMLContent(boolean themeColorEnabled,String imagesURL) {
        StringBuilder buf = new StringBuilder(1024);
        buf.append("<!DOCTYPE html>");
        buf.append("<html>");
        buf.append("<head>");
        buf.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=yes\" />");
        buf.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />");
        // Relative URLs in the content, such as images, resolve against imagesURL.
        buf.append("<base href='" + imagesURL + "' target=\"_blank\">");
        buf.append("<script src=\"file:///android_asset/webcontent_script.js\"></script>");
        // The hosted KB stylesheet is linked only when theme colors are off; the themed CSS from
        // DeskUtil is appended in both cases.
        if (!themeColorEnabled) {
            buf.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"https://css.zohostatic.com/support/" + DeskFileHandler.getInstance(getContext()).getKbArticleCSSVersion() + "/css/zohohc-kb-article-theme.min.css\">");
        }
        buf.append(DeskUtil.getInstance(getContext()).getThemedCss(getContext(),themeColorEnabled));
        buf.append("</head>");
        buf.append(
                "<body style='visibility: visible; display: block; direction: ltr; position: relative; margin: 0; padding: 0;'>"
        );
        // webContent and blockquote start empty, and blockquote and the "..." toggle start hidden;
        // clicking the toggle calls the page function showOrHideBlockContent.
        buf.append("<div id=\"webContent\">");
        buf.append("</div>");
        buf.append("<div id=\"showhideoption\"");
        DeskUtil deskUtil = DeskUtil.getInstance(this.getContext());
        // toHexString gives ARGB digits such as "ff2196f3"; substring(2) drops the alpha pair,
        // leaving "2196f3".
        buf.append("style='color: #" + Integer.toHexString(deskUtil.getThemeColor(getContext(), R.attr.colorPrimary,R.color.desk_light_theme_colorPrimary)).substring(2) + ";display:none;'");
        buf.append("class=\"dotoption\" onclick=\"showOrHideBlockContent()\"");
        buf.append(">...</div>");
        buf.append("<div id=\"blockquote\" style='display: none;'>");
        buf.append("</div>");
        buf.append("</body>");
        buf.append("</html>");
        return buf.toString();
    }

    /**
     * Initialise method to initialise the webview
     */
    private void init() {
        // Web contents debugging is enabled only for debuggable app builds on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }
        WebViewClient client = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(htmlContent)) {
                    loadScript(htmlContent);
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Hands each requested URL to an external activity and returns true so the WebView
            // stays on its page; when no activity can handle the URL, the error is only printed.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    final Intent linkIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(linkIntent);
                } catch (ActivityNotFoundException exp) {
                    exp.printStackTrace();
                }
                return true;
            }

        };
        WebChromeClient hpcChromeClient = new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                return super.onConsoleMessage(cmsg);
            }
        };
        setWebViewClient(client);
        setWebChromeClient(hpcChromeClient);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        WebSettings settings = getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        setInitialScale(1);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDisplayZoomControls(false);
        // JavaScript must be on for the asset script and for the stored setContent or
        // setTicketContent call to run.
        settings.setJavaScriptEnabled(true);
        setBackgroundColor(DeskUtil.getThemeColor(getContext(), R.attr.deskLayoutColor,R.color.desk_light_theme_background));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }

        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        setFocusable(true);
        // focusChangeListener is already set here because field initializers run before the
        // constructors call init().
        setOnFocusChangeListener(focusChangeListener);
    }


    /**
     * Triggers the jScript to load the html content in webview
     */
    private void loadScript(final String htmlData) {
        // Runs the stored call 100 ms after page load; API 19 and later evaluate it directly,
        // older versions navigate to the javascript: URL instead.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(htmlData, null);
                } else {
                    loadUrl(htmlData);
                }
            }
        }, 100);

    }

    /**
     * Animates the webview when it is attached to the view
     */
    public void callAttachedToWindow() {
        // Posted so the fade starts on a later pass of the UI thread; fillAfter keeps the final
        // frame and setAlpha(1) leaves the view fully opaque.
        post(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(600);
                animation.setFillAfter(true);
                startAnimation(animation);
                setAlpha(1);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps the new horizontal offset but forces the vertical offset back to 0, so the content
        // never stays scrolled vertically inside this view.
        scrollTo(l, 0);
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        // With two or more fingers, as in a pinch zoom, the parent is told not to intercept so the
        // whole gesture stays here.
        if (ev.getPointerCount() >= 2) {
            requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                initialX = ev.getX();
                initialY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float endX, endY;

                endX = ev.getX();
                endY = ev.getY();
                float distanceX = initialX - endX;
                float distanceY = initialY - endY;
                // Ensure they are both positive in case difference is negative
                if (distanceX < 0) distanceX *= -1;
                if (distanceY < 0) distanceY *= -1;
                // if movement on Y is more than on X, let the parent handle the vertical scroll
                if (distanceX >= distanceY) {
                    requestDisallowInterceptTouchEvent(true);
                } else if (distanceY > distanceX) {
                    requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Sets the root data for the web view
     */
    public void setContent(String data, boolean themeColorEnabled,String imagesURL) {
        // Binds whatever object defaultInterface holds at this moment, so setWebViewInterface must
        // be called before this to take effect; setTicketContent binds nothing.
        addJavascriptInterface(defaultInterface, "DeskWebInterface");
        // JSONObject.quote turns the data into a quoted, escaped JavaScript string literal, e.g.
        // a"b becomes "a\"b".
        htmlContent = "javascript:setContent(" + JSONObject.quote(data) + ")";
        String htmlData = getInitialHTMLContent(themeColorEnabled,imagesURL);
        loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "UTF-8", null);
    }

    /**
     * Sets Ticket's Root Content
     */
    public void setTicketContent(String data,boolean themeColorEnabled,String imagesURL){
        htmlContent = "javascript:setTicketContent(" + JSONObject.quote(data) + ")";
        String htmlData = getInitialHTMLContent(themeColorEnabled,imagesURL);
        loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "UTF-8", null);
    }

    public void setWebViewZoomListener(WebViewZoomListener viewZoomListener){
    }


    public interface DeskWebInterface {
        @JavascriptInterface
        void onContentLoaded();
    }

    /**
     * A null argument is ignored, leaving the previous bridge in place.
     */
    public void setWebViewInterface(DeskWebInterface webViewInterface){
        if(webViewInterface != null){
            defaultInterface = webViewInterface;
        }
    }


    public interface WebViewZoomListener {
        void zoomingStarted();
        void zoomingStopped();
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
            // With clipboard use disabled, the caller's callback is swapped out, so the selection
            // menu gets none of its usual items.
            actionMode = super.startActionMode(DeskUtil.getInstance(getContext()).isClipboardDisabled()?new WebViewActionModeCallback():callback, type);
            return actionMode;
    }

    class WebViewActionModeCallback implements ActionMode.Callback{

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Clearing focus fires focusChangeListener, which finishes the stored action mode.
            clearFocus();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
        }
    }
    /**
     * Installed by init(); losing focus finishes any open action mode, so a selection menu never
     * outlives focus.
     */
    OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(!hasFocus){
                if(actionMode != null){
                    actionMode.finish();
                }
            }
        }
    };
}
