// Stand-in for net.imknown.bettertextclockbackportlibrary.TextClock (a backport of TextClock for
// old Android versions, not served here). On every version this app runs on, the platform's
// TextClock does the work.
package net.imknown.bettertextclockbackportlibrary;

import android.content.Context;
import android.util.AttributeSet;

public class TextClock extends android.widget.TextClock {
    public TextClock(Context context) {
        super(context);
    }

    public TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
