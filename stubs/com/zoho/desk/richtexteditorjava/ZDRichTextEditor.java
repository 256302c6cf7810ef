// Stand-in for the Zoho rich-text editor (no registry serves it): a plain text editor that takes and gives its content as HTML.
package com.zoho.desk.richtexteditorjava;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class ZDRichTextEditor extends EditText {

    private ZDEditorUtils.OnPageFinishedListener pageFinishedListener;
    private ZDEditorUtils.ContentListener contentListener;

    public ZDRichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (contentListener != null) {
                    contentListener.onContentChanged(html());
                }
            }
        });
    }

    private String html() {
        return getText().toString().trim().isEmpty() ? "" : Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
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
     * Hands the typed text, as HTML, to the content listener.
     */
    public void getHtmlContent() {
        if (contentListener != null) {
            contentListener.onHtmlContent(html());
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

    public void setContentListener(ZDEditorUtils.ContentListener listener) {
        contentListener = listener;
    }
}
