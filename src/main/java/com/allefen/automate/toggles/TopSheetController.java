/*
 * Controls the sliding top sheet that holds the toggle grid and acts as the fragment's
 * ToggleSheetListener. Clicking the action bar's custom view opens or closes the sheet. Opening
 * first refreshes every toggle so the grid shows current state, then closes the navigation drawer.
 * While the sheet slides, the custom view fades out, the sheet fades in and the action bar is
 * pushed up by the same fraction. State 3 counts as open for both the click toggle and
 * isSheetOpen.
 */
package com.allefen.automate.toggles;

import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.FrameLayout;

import com.allefen.automate.BaseActivity;
import com.github.techisfun.android.topsheet.TopSheetBehavior;

public class TopSheetController implements ToggleFragment.ToggleSheetListener {
    private final TopSheetBehavior sheetBehavior;
    private final ToggleFragment fragment;
    private final View customView;

    public TopSheetController(final FrameLayout sheet, final ActionBar actionBar, ToggleFragment fragment) {
        // The action bar must already have a custom view; it serves both as the fade target and as
        // the open/close button.
        customView = actionBar.getCustomView();

        sheetBehavior = TopSheetBehavior.from(sheet);
        this.fragment = fragment;

        sheetBehavior.setTopSheetCallback(new TopSheetBehavior.TopSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View topSheet, int newState) {}

            @Override
            public void onSlide(@NonNull View topSheet, float slideOffset) {
                // At slideOffset 0.5 the custom view and the sheet are both half transparent, and
                // the action bar is offset by half its height, rounded.
                customView.setAlpha(1f - slideOffset);
                sheet.setAlpha(slideOffset);
                actionBar.setHideOffset(Math.round((actionBar.getHeight() * slideOffset)));
            }
        });

        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sheetBehavior.getState() == 3) {
                    closeSheet();
                } else {
                    openSheet();
                }
            }
        });
    }

    private void openSheet() {
        fragment.refreshAllToggles();
        sheetBehavior.setState(3);
        BaseActivity.closeDrawer();
    }

    public void closeSheet() {
        sheetBehavior.setState(4);
    }

    public boolean isSheetOpen(){
        return sheetBehavior.getState() == 3;
    }

    /**
     * After this, the custom view no longer opens or closes the sheet; the fading during a slide
     * still applies.
     */
    public void detachCloseButton(){
        customView.setOnClickListener(null);
    }

    @Override
    public void onAction(int action) {
        // Codes 0 and 2 close the sheet; code 4 from a brightness tap leaves it open.
        if(action <= 2) {
            closeSheet();
        }
    }
}
