// Stand-in for agency.tango.materialintroscreen.SlideFragment (material-intro-screen, not served
// here): one page of a MaterialIntroActivity with its background and button colours.
package agency.tango.materialintroscreen;

import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;

public class SlideFragment extends Fragment {
    @ColorRes
    public int backgroundColor() {
        return android.R.color.black;
    }

    @ColorRes
    public int buttonsColor() {
        return android.R.color.darker_gray;
    }

    /**
     * False keeps the user on this slide, e.g. until something on it is done.
     */
    public boolean canMoveFurther() {
        return true;
    }

    public String cantMoveFurtherErrorMessage() {
        return null;
    }
}
