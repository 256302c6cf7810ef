// Stand-in for agency.tango.materialintroscreen.MessageButtonBehaviour (material-intro-screen, not
// served here): the text and action of the button a slide shows above the navigation.
package agency.tango.materialintroscreen;

import android.view.View;

public class MessageButtonBehaviour {
    private final View.OnClickListener clickListener;
    private final String messageButtonText;

    public MessageButtonBehaviour(View.OnClickListener clickListener, String messageButtonText) {
        this.clickListener = clickListener;
        this.messageButtonText = messageButtonText;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public String getMessageButtonText() {
        return messageButtonText;
    }
}
