// Stand-in for the Zoho rich-text editor library's listeners (no registry serves it).
package com.zoho.desk.richtexteditorjava;

public class ZDEditorUtils {

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    /**
     * Follows the editor: its content as it is typed, and the HTML it gives after getHtmlContent().
     */
    public interface ContentListener {
        void onContentChanged(String html);

        void onHtmlContent(String html);
    }
}
