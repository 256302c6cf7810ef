// Stand-in for the Zoho rich-text editor library's listeners (no registry serves it).
package com.zoho.desk.richtexteditorjava;

public class ZDEditorUtils {

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    /**
     * Receives the editor's content after ZDRichTextEditor.getHtmlContent().
     */
    public interface OnContentReceivedListener {
        void onContentReceived(String htmlContent);
    }
}
