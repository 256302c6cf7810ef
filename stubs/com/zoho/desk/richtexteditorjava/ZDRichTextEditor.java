// Stand-in for the Zoho rich-text editor (no registry serves it): a plain text editor that takes and gives its content as HTML.
package com.zoho.desk.richtexteditorjava;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

public class ZDRichTextEditor extends EditText {

    private ZDEditorUtils.OnPageFinishedListener pageFinishedListener;
    private ZDEditorUtils.OnContentReceivedListener contentReceivedListener;

    public ZDRichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the content (HTML when isHtml, else as it is) and then tells the page listener.
     */
    public void setThreadContent(String content, boolean isHtml) {
        setText(content == null ? "" : isHtml ? Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT) : content);
        if (pageFinishedListener != null) {
            pageFinishedListener.onPageFinished();
        }
    }

    /**
     * Hands the typed text, as HTML ("" when nothing is typed), to the content listener.
     */
    public void getHtmlContent() {
        if (contentReceivedListener != null) {
            contentReceivedListener.onContentReceived(getText().toString().trim().isEmpty() ? "" : Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE));
        }
    }

    /**
     * A plain text editor has no style sheet.
     */
    public void setExternalCSS(String cssFileName) {
    }

    public void setOnPagefinishedListener(ZDEditorUtils.OnPageFinishedListener listener) {
        pageFinishedListener = listener;
    }

    public void setOnContentReceivedListener(ZDEditorUtils.OnContentReceivedListener listener) {
        contentReceivedListener = listener;
    }
}
