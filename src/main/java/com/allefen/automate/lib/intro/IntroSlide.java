package com.allefen.automate.lib.intro;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import agency.tango.materialintroscreen.SlideFragment;

/**
 * An intro slide with an image, a title and a description. The description may hold HTML; its
 * links open when tapped.
 */
public class IntroSlide extends SlideFragment {
    private static final String ARG_BACKGROUND = "background_color";
    private static final String ARG_BUTTONS = "buttons_color";
    private static final String ARG_IMAGE = "image";
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION_RES = "description_res";
    private static final String ARG_DESCRIPTION = "description";

    public static IntroSlide newInstance(@ColorRes int backgroundColor, @ColorRes int buttonsColor,
                                         @DrawableRes int image, @StringRes int title,
                                         @StringRes int description) {
        Bundle args = createArgs(backgroundColor, buttonsColor, image, title);
        args.putInt(ARG_DESCRIPTION_RES, description);
        IntroSlide slide = new IntroSlide();
        slide.setArguments(args);
        return slide;
    }

    public static IntroSlide newInstance(@ColorRes int backgroundColor, @ColorRes int buttonsColor,
                                         @DrawableRes int image, @StringRes int title,
                                         String description) {
        Bundle args = createArgs(backgroundColor, buttonsColor, image, title);
        args.putString(ARG_DESCRIPTION, description);
        IntroSlide slide = new IntroSlide();
        slide.setArguments(args);
        return slide;
    }

    private static Bundle createArgs(int backgroundColor, int buttonsColor, int image, int title) {
        Bundle args = new Bundle();
        args.putInt(ARG_BACKGROUND, backgroundColor);
        args.putInt(ARG_BUTTONS, buttonsColor);
        args.putInt(ARG_IMAGE, image);
        args.putInt(ARG_TITLE, title);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int padding = dp(24);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding * 3);

        ImageView image = new ImageView(getActivity());
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (args.getInt(ARG_IMAGE) != 0) {
            image.setImageResource(args.getInt(ARG_IMAGE));
        }
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView title = new TextView(getActivity());
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setPadding(0, padding, 0, dp(8));
        if (args.getInt(ARG_TITLE) != 0) {
            title.setText(args.getInt(ARG_TITLE));
        }
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView description = new TextView(getActivity());
        description.setGravity(Gravity.CENTER);
        description.setTextColor(0xDDFFFFFF);
        description.setLinkTextColor(0xFFFFFFFF);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        String text = args.getString(ARG_DESCRIPTION);
        if (text == null && args.getInt(ARG_DESCRIPTION_RES) != 0) {
            text = getString(args.getInt(ARG_DESCRIPTION_RES));
        }
        if (text != null) {
            description.setText(Html.fromHtml(text));
            description.setMovementMethod(LinkMovementMethod.getInstance());
        }
        root.addView(description, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return root;
    }

    @Override
    public int backgroundColor() {
        return getArguments().getInt(ARG_BACKGROUND);
    }

    @Override
    public int buttonsColor() {
        return getArguments().getInt(ARG_BUTTONS);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
