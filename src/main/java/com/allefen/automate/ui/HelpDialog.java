/*
 * Builds a themed help dialog for a HelpType of VOICE, SHORTCUTS or DASHBOARD. The constructor
 * keeps a weak reference to the activity and an AlertDialog.Builder; populate inflates the help
 * layout, colours it from the theme, fills its header and a list of HelpItem rows for the type,
 * and hands the view to the builder. show then creates the real window from that builder, and the
 * done button dismisses that window. The builder must be populated in the constructor before show
 * is called.
 */
package com.allefen.automate.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.ui.themes.Theme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Dialog showing help items for voice commands, shortcuts or the dashboard
 */
public class HelpDialog extends AlertDialog {
    /**
     * Held weakly so the dialog does not keep the activity alive; read again in show.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Window actually shown: created from builder in show and dismissed by the done button. Null
     * until show runs, and each show creates a new one.
     */
    private Dialog dialog;
    private HelpType type;
    /**
     * Receives the content view built in populate; show turns it into dialog.
     */
    private AlertDialog.Builder builder;
    private final Theme theme;

    public HelpDialog(@NonNull Activity activity, HelpType type, Theme theme) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        this.type = type;
        this.theme = theme;
        builder = new AlertDialog.Builder(activity);
        // A null type skips populate, so the builder has no content view when shown.
        if (type != null) {
            populate();
        }
    }

    private void populate() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_help, null);
        ImageView iconView = (ImageView) contentView.findViewById(R.id.help_dialog_icon);
        TextView titleText = (TextView) contentView.findViewById(R.id.help_dialog_title);
        TextView descriptionText = (TextView) contentView.findViewById(R.id.help_dialog_description);
        RecyclerView helpList = (RecyclerView) contentView.findViewById(R.id.help_dialog_list);
        RelativeLayout designContainer = (RelativeLayout) contentView.findViewById(R.id.help_dialog_container);
        Button doneButton = (Button) contentView.findViewById(R.id.help_dialog_done);

        // Text and background colours come from the theme passed in.
        titleText.setTextColor(theme.getForegroundPrimary());
        descriptionText.setTextColor(theme.getForegroundSecondary());
        doneButton.setTextColor(theme.getForegroundSecondary());
        designContainer.setBackgroundColor(theme.getBackgroundPrimary());

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the window created in show, not this HelpDialog instance.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        ArrayList<HelpItem> items = new ArrayList<>();

        // type is non-null here because the constructor only calls populate for a set type; each
        // case sets the header and adds its rows: eight for VOICE, three each for SHORTCUTS and
        // DASHBOARD.
        switch (type) {
            case VOICE:
                iconView.setBackgroundColor(AppUtils.getColorSafe(R.color.shortcut_button));
                iconView.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_mic_white_24dp));
                titleText.setText(AppUtils.getFormattedString(R.string.voice_commands));
                descriptionText.setText(AppUtils.getFormattedString(R.string.help_dialog_voice_description));
                items.add(new HelpItem(R.string.ab_title_maps, R.string.voice_sample_maps_1, R.drawable.ic_search_white_24dp));
                items.add(new HelpItem(R.string.ab_title_maps, R.string.voice_sample_maps_2, R.drawable.ic_navigation_white_24dp));
                items.add(new HelpItem(R.string.ab_title_phone, R.string.voice_sample_phone_1, R.drawable.ic_phone_white_24dp));
                items.add(new HelpItem(R.string.ab_title_phone, R.string.voice_sample_phone_2, R.drawable.ic_phone_android_white_24dp));
                items.add(new HelpItem(R.string.ab_title_music, R.string.voice_sample_music_1, R.drawable.ic_play_arrow_white_24dp));
                items.add(new HelpItem(R.string.ab_title_music, R.string.voice_sample_music_2, R.drawable.ic_skip_next_white_24dp));
                items.add(new HelpItem(R.string.notif_messages, R.string.voice_sample_messaging_1, R.drawable.ic_chat_white_24dp));
                items.add(new HelpItem(R.string.notif_weather, R.string.voice_sample_misc_1, R.drawable.ic_filter_drama_white_24dp));
                break;

            case SHORTCUTS:
                iconView.setBackgroundColor(AppUtils.getColorSafe(R.color.shortcut_button));
                iconView.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_apps_white_24dp));
                titleText.setText(AppUtils.getFormattedString(R.string.all_apps));
                descriptionText.setText(AppUtils.getFormattedString(R.string.help_dialog_apps_description));
                items.add(new HelpItem(R.string.help_dialog_apps_tap, R.string.help_dialog_apps_tap_description, R.drawable.ic_launch_white_24dp));
                items.add(new HelpItem(R.string.help_dialog_apps_long, R.string.help_dialog_apps_long_description, R.drawable.ic_touch_app_white_24dp));
                items.add(new HelpItem(R.string.automate_shortcuts, R.string.help_dialog_apps_automate_shortcuts, R.drawable.ic_star_white_24dp));
                break;

            case DASHBOARD:
                iconView.setBackgroundColor(AppUtils.getColorSafe(R.color.home_button));
                iconView.setImageDrawable(AppUtils.getDrawableCompat(R.drawable.ic_dashboard_white_24dp));
                titleText.setText(AppUtils.getFormattedString(R.string.dashboard_title));
                descriptionText.setText(AppUtils.getFormattedString(R.string.help_dialog_dashboard_description));
                items.add(new HelpItem(R.string.help_dialog_dashboard_data_provider, R.string.help_dialog_dashboard_data_provider_description, R.drawable.ic_phone_android_white_24dp));
                items.add(new HelpItem(R.string.help_dialog_dashboard_view_data, R.string.help_dialog_dashboard_view_data_description, R.drawable.ic_dashboard_white_24dp));
                items.add(new HelpItem(R.string.help_dialog_dashboard_edit_data, R.string.help_dialog_dashboard_edit_data_description, R.drawable.ic_create_white_24dp));
                break;
        }

        helpList.setLayoutManager(new LinearLayoutManager(AutoMateApplication.getInstance()));
        helpList.setAdapter(new HelpDialogItemAdapter(activityRef, items, type, theme));

        // Only the builder keeps the finished view; this HelpDialog's own content view is not set.
        builder.setView(contentView);
    }

    @Override
    public void show() {
        // Replaces the inherited show: a fresh dialog is built from builder and shown in immersive
        // mode for the weakly held activity, instead of showing this instance.
        dialog = builder.create();
        AppUtils.showImmersiveDialog(dialog, activityRef.get());
    }

    public enum HelpType {
        VOICE,
        SHORTCUTS,
        DASHBOARD
    }

    /**
     * An inner, non-static class, so each item keeps a reference to its HelpDialog. All fields are
     * resource ids: title and description are strings, icon is a drawable, as passed in populate.
     */
    public class HelpItem {
        private int title;
        private int description;
        private int icon;

        public HelpItem(int title, int description, int icon) {
            this.title = title;
            this.description = description;
            this.icon = icon;
        }

        public int getTitle() {
            return title;
        }

        public int getDescription() {
            return description;
        }

        public int getIcon() {
            return icon;
        }
    }
}
