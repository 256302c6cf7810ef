/*
 * Shows what an external media player is playing and controls it through the injected MusicPlayer.
 * As a PlayerListener it receives app, song, state and duration changes and updates the title,
 * artist, cover art, play icon, accent colour and seek bar. A touch overlay on the cover handles
 * several gestures: taps and swipes for play and skip, pinches that cycle and save the cover scale
 * mode, and drags that scrub the position or set the volume. While playback runs, progressUpdater
 * polls the position every 500 ms on the shared handler. The skip buttons record a skipDirection
 * that onSongChanged reads to pick the cover animation direction and then resets.
 */
package com.allefen.automate.music;

import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.gestures.GestureListener;
import com.allefen.automate.lib.floatingactionbutton.CustomFloatingActionButton;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemClickListener;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.themes.Theme;

import javax.inject.Inject;

public class MusicFragment extends AutoMateFragment implements PlayerListener {
    @BindView(R.id.music_button_play)
    CustomFloatingActionButton fab_play;

    @BindView(R.id.music_button_next)
    ImageView fab_next;

    @BindView(R.id.music_button_next_30)
    ImageView fab_next_30;

    @BindView(R.id.music_button_prev)
    ImageView fab_prev;

    @BindView(R.id.music_button_prev_30)
    ImageView fab_prev_30;

    @BindView(R.id.music_song_title)
    TextView songName;

    @BindView(R.id.music_song_artist)
    TextView artistName;

    @BindView(R.id.music_app_icon)
    ImageView appIcon;

    @BindView(R.id.music_album_cover)
    ImageView albumCover;

    /**
     * Second cover view used by the change animation, kept in the same visibility and scale mode
     * as albumCover.
     */
    @BindView(R.id.music_album_cover_temp)
    ImageView albumCoverTemp;

    @BindView(R.id.music_scrubber)
    SeekBar seekBar;

    @BindView(R.id.music_spinner)
    ProgressBar musicBuffering;

    @BindView(R.id.music_album_overlay)
    View albumOverlay;

    @BindView(R.id.music_control_indicator)
    View musicControlIndicator;

    @BindView(R.id.music_info_holder)
    RelativeLayout musicInfoHolder;

    @BindView(R.id.music_button_holder)
    LinearLayout musicMenu;

    @Inject MusicPlayer mediaController;
    @Inject AudioManager audioManager;

    /**
     * -1 means no start point yet. After each move event these hold that event's point, so
     * distances are measured per step, not from where the finger went down.
     */
    private float touchStartX = -1, touchStartY = -1;
    /**
     * Once set, the axis stays fixed until the finger lifts.
     */
    private int swipeAxis = 0; // +1 is X axis, -1 is Y axis
    /**
     * Set by the gesture listener's onGestureStart and cleared on ACTION_UP; move events only
     * scrub or change volume while it is true.
     */
    private boolean gestureActive = false;
    /**
     * While true, the title and artist views show the seek readout and progressUpdater leaves the
     * bar alone; the seek bar listener seeks and clears it on the next progress change.
     */
    private boolean scrubbing;
    private GestureDetector gestureDetector;
    /**
     * Created in onCreateView, so onStateChanged, syncPlaybackState and onDestroy depend on that
     * having run.
     */
    private Handler handler;
    /**
     * Last control pressed; only NEXT and PREV make onSongChanged animate the cover.
     */
    private SkipDirection skipDirection;

    @Override
    public void clearItems() {
        super.clearItems();
        items.addAll(MediaPlayers.buildAppList(AutoMateApplication.getAppContext()));

        if (items.size() == 0)
            AppUtils.showToastFromResource(R.string.no_compatible_players);

        callback = new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                if (mediaController.getAppInfo() != null) {
                    MusicUtils.stealAudioFocus(audioManager, AutoMateApplication.getAppContext(), mediaController.getAppInfo().packageName);
                }
                String launchApp = items.get(position).subtitle;
                SharedPrefs.putBoolean("RETURNED_AFTER_MEDIA", true);
                AppUtils.launchApp(launchApp);
                BaseActivity.closeDrawer();
            }
        };

        fragmentTag = AppUtils.getFormattedString(R.string.ab_title_music);

        refresh(this.getClass().getSimpleName());
    }

    @Override
    public void onPositionChanged(long duration) {
        // The bar's max is in the same units as getPosition(), because progressUpdater feeds
        // positions into this bar.
        seekBar.setMax((int) duration);
    }

    @Override
    public void onAppChanged(ApplicationInfo newApp) {
        // refreshNowPlaying then rebinds the launch listeners, icon and accent colour for the new
        // app.
        mediaController.updateAppIcon(newApp);
        refreshNowPlaying();
    }

    @Override
    public void onStateChanged(PlaybackState state) {
        // The spinner and the update loop are reset first so each state starts clean. Removing the
        // callback before posting keeps a single self-reposting loop.
        musicBuffering.setVisibility(View.GONE);
        handler.removeCallbacks(progressUpdater);
        switch (state) {
            case BUFFERING:
                // When the menu is hidden the spinner stays hidden too, matching
                // applyMenuVisibility.
                if (!SharedPrefs.getBoolean("pref_music_menu_hidden", false))
                    musicBuffering.setVisibility(View.VISIBLE);
                break;
            case PAUSED:
                updatePlayIcon(false);
                break;
            case PLAYING:
                handler.post(progressUpdater);
                updatePlayIcon(true);
                break;
        }
    }

    @Override
    public void onSongChanged(SongInfo songInfo) {
        // Animate cover art only if the song changed
        if (!TextUtils.equals(songInfo.getArtist(), this.artistName.getText()) || !TextUtils.equals(songInfo.getTitle(), this.songName.getText())) {
            // Song changes after play/pause or with no button press (NONE) get no animation, and
            // neither does a hidden cover.
            if (skipDirection == SkipDirection.PREV || skipDirection == SkipDirection.NEXT) {
                if (getAlbumScaleMode() != AlbumScaleMode.HIDDEN) {
                    boolean next = skipDirection == SkipDirection.NEXT;
                    MusicUtils.animateAlbumCover(albumCover, albumCoverTemp, songInfo.getAlbumArt(), next);
                }
            }
        }
        // Reset so a later song change that no button caused, such as the player moving on by
        // itself, does not animate.
        skipDirection = SkipDirection.NONE;

        refreshNowPlaying();

        albumCover.setImageBitmap(songInfo.getAlbumArt());
        // During a drag the text views hold the fast-forward or volume readout and must not be
        // overwritten.
        if (!scrubbing) {
            artistName.setText(songInfo.getArtist());
            songName.setText(songInfo.getTitle());
        }
        mediaController.onSongChanged(songInfo);
        showSkipButtons(songInfo);
    }

    @Override
    public void applyTheme(Theme newTheme) {
    }

    @Override
    public void onActiveChanged(boolean isActive) {
        // Active uses the landscape padding as side margins and inactive uses the portrait
        // padding.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) musicInfoHolder.getLayoutParams();
        int landscapePadding = AppUtils.getDimensionPixels(R.dimen.listview_padding_landscape);
        int portraitPadding = AppUtils.getDimensionPixels(R.dimen.listview_padding_portrait);

        // Below Lollipop the play button's margins are zeroed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams mlp_button = (ViewGroup.MarginLayoutParams) fab_play.getLayoutParams();
            mlp_button.setMargins(0, 0, 0, 0);
            fab_play.setLayoutParams(mlp_button);
        }

        if (isActive) {
            rlp.setMargins(landscapePadding, 0, landscapePadding, 0);
            musicInfoHolder.setLayoutParams(rlp);
        }
        else {
            rlp.setMargins(portraitPadding, 0, portraitPadding, 0);
            musicInfoHolder.setLayoutParams(rlp);
        }
    }

    private void applyAccentColor(int color) {
        fab_play.setBackgroundTintList(ColorStateList.valueOf(color));
        fab_play.setColorFilter(AppUtils.getColorSafe(R.color.ui_pure_white));
        // MULTIPLY blends the colour into the bar's existing progress drawable rather than
        // replacing it.
        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        musicControlIndicator.setBackgroundColor(color);
    }

    /**
     * Pinching steps through HIDDEN, FIT_CENTER and CENTER_CROP in that order.
     */
    private enum AlbumScaleMode {
        HIDDEN, // No view at all
        CENTER_CROP, // Center, cropped
        FIT_CENTER // Fit center
    }

    /**
     * INVISIBLE keeps the covers' layout space when hidden. With save set, the mode name is stored
     * where getAlbumScaleMode reads it.
     */
    private void setAlbumScale(AlbumScaleMode mode, boolean save) {
        switch (mode) {
            case HIDDEN:
                albumCover.setVisibility(View.INVISIBLE);
                albumCoverTemp.setVisibility(View.INVISIBLE);
                albumCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                albumCoverTemp.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case CENTER_CROP:
                albumCover.setVisibility(View.VISIBLE);
                albumCoverTemp.setVisibility(View.VISIBLE);
                albumCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                albumCoverTemp.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case FIT_CENTER:
                albumCover.setVisibility(View.VISIBLE);
                albumCoverTemp.setVisibility(View.VISIBLE);
                albumCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                albumCoverTemp.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
        }
        if (save)
            SharedPrefs.putString("ALBUM_ART_SCALE_MODE", mode.toString());
    }

    final void onPrev30Click(View v) {
        // Seeks back; skipDirection is left unchanged.
        mediaController.sendCommand(MusicPlayer.MediaCommand2.PREV_30);
    }

    final void onPlayPauseClick(View v) {
        mediaController.sendCommand(MusicPlayer.MediaCommand2.PLAY_PAUSE);
        // Marks play/pause so the song update it may cause does not animate.
        skipDirection = SkipDirection.PLAY_PAUSE;
    }

    final void onNextClick(View v) {
        mediaController.sendCommand(MusicPlayer.MediaCommand2.NEXT);
        skipDirection = SkipDirection.NEXT;
        // Resets the bar at once instead of waiting for the next position poll.
        seekBar.setProgress(0);
    }

    final void onPrevClick(View v) {
        mediaController.sendCommand(MusicPlayer.MediaCommand2.PREV);
        skipDirection = SkipDirection.PREV;
        seekBar.setProgress(0);
    }

    final void onNext30Click(View v) {
        mediaController.sendCommand(MusicPlayer.MediaCommand2.NEXT_30);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_music, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        try {
            handler = new Handler();
            seekBar.setPadding(0, 0, 0, 0);

            if (mediaController != null)
                mediaController.addListener(this);

            // Restores the saved mode without writing it back.
            setAlbumScale(getAlbumScaleMode(), false);

            // The gesture actions go through performClick so they run the same handlers as the
            // buttons, including setting skipDirection; a left swipe means next.
            gestureDetector = new GestureDetector(getActivity(), new GestureListener() {
                @Override
                public void onGestureStart(MotionEvent event) {
                    gestureActive = true;
                }

                @Override
                public void onDoubleTap() {
                    fab_play.performClick();
                }

                @Override
                public void onSwipeLeft() {
                    fab_next.performClick();
                }

                @Override
                public void onSwipeRight() {
                    fab_prev.performClick();
                }

                @Override
                public void onGestureEnd() {
                }

                @Override
                public void onVolumeUp() {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                }

                @Override
                public void onVolumeDown() {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                }
            });

            // onScale returns false, so the detector keeps measuring from the span at the start of
            // the pinch and scaleFactor is the whole pinch ratio.
            final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
                float scaleFactor = 1;

                @Override
                public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                    scaleFactor = scaleGestureDetector.getScaleFactor();

                    albumCover.setScaleX(1);
                    albumCover.setScaleY(1);
                    albumCover.setScaleX(scaleFactor);
                    albumCover.setScaleY(scaleFactor);
                    return false;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
                    // A pinch in (factor below 1) moves one step toward HIDDEN and a pinch out one
                    // step toward CENTER_CROP; at either end nothing changes. For example, 0.8 in
                    // FIT_CENTER gives HIDDEN. The live zoom is then undone.
                    AlbumScaleMode mode = getAlbumScaleMode();
                    if (scaleFactor < 1) {
                        if (mode == AlbumScaleMode.CENTER_CROP) {
                            setAlbumScale(AlbumScaleMode.FIT_CENTER, true);
                        }
                        else if (mode == AlbumScaleMode.FIT_CENTER) {
                            setAlbumScale(AlbumScaleMode.HIDDEN, true);
                        }
                    }
                    else {
                        if (mode == AlbumScaleMode.HIDDEN) {
                            setAlbumScale(AlbumScaleMode.FIT_CENTER, true);
                        }
                        else if (mode == AlbumScaleMode.FIT_CENTER) {
                            setAlbumScale(AlbumScaleMode.CENTER_CROP, true);
                        }
                    }
                    albumCover.setScaleX(1);
                    albumCover.setScaleY(1);
                    scaleFactor = 1;
                }
            });

            albumOverlay.setOnTouchListener(new View.OnTouchListener() {
                CharSequence savedTitle = "";
                CharSequence savedArtist = "";

                public boolean onTouch(View v, MotionEvent event) {
                    // When the gesture detector handles the event, the rest of this method,
                    // including the scale detector, is skipped.
                    if (gestureDetector.onTouchEvent(event))
                        return false;

                    scaleDetector.onTouchEvent(event);

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The current text is saved so ACTION_UP can restore it after the drag
                            // readout has replaced it.
                            savedTitle = songName.getText();
                            savedArtist = artistName.getText();
                            break;
                        // Lifting the finger clears all drag state and hides the indicator.
                        case MotionEvent.ACTION_UP:
                            gestureActive = false;
                            musicControlIndicator.setVisibility(View.GONE);
                            touchStartX = touchStartY = -1;
                            swipeAxis = 0;
                            // Restore view
                            artistName.setText(savedArtist);
                            songName.setText(savedTitle);
                            scrubbing = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // On the first move the start takes the current point, so that step's
                            // distances are 0.
                            if (touchStartX < 0) {
                                touchStartX = event.getX();
                            }
                            if (touchStartY < 0) {
                                touchStartY = event.getY();
                            }
                            float distanceX = Math.abs(touchStartX - event.getX());
                            float distanceY = Math.abs(touchStartY - event.getY());
                            if (gestureActive) {
                                // An axis is chosen once a single step moves more than 10 px along
                                // its dominant direction.
                                if (distanceX > distanceY && distanceX > 10 && swipeAxis == 0) {
                                    swipeAxis = 1;
                                }
                                else if (distanceY > distanceX && distanceY > 10 && swipeAxis == 0) {
                                    swipeAxis = -1;
                                }
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) musicControlIndicator.getLayoutParams();

                                // Horizontal scrubbing needs active playback and a known position;
                                // the indicator width follows the finger.
                                if (swipeAxis > 0 && mediaController.isPlaying() && mediaController.getPosition() > 0) { // Horizontal
                                    lp.width = (int) event.getX();
                                    lp.height = AppUtils.getDisplayMetrics().heightPixels;

                                    // Scrub position
                                    int pos = Math.round(((event.getX() / AppUtils.getDisplayMetrics().widthPixels)) * seekBar.getMax());
                                    seekBar.setProgress(pos);
                                    // Set after setProgress, so the seek happens when the next
                                    // move's setProgress reaches the listener; the first
                                    // horizontal step only moves the bar.
                                    scrubbing = true;
                                    // Direction compares with the previous move's point, so it
                                    // reflects the latest step, not the whole drag.
                                    songName.setText(AppUtils.getFormattedString(touchStartX < event.getX() ? R.string.fast_forward : R.string.rewind));
                                    artistName.setText(MusicUtils.formatDuration(pos));

                                    musicControlIndicator.setVisibility(View.VISIBLE);
                                }
                                else if (swipeAxis < 0) { // Vertical
                                    lp.width = AppUtils.getDisplayMetrics().widthPixels;
                                    // The indicator height is the distance from the finger to the
                                    // bottom of the screen, less the status bar.
                                    lp.height = (int) ((AppUtils.getDisplayMetrics().heightPixels - event.getY()) - AppUtils.getStatusBarHeight(getActivity()));

                                    // Volume follows the vertical touch position
                                    int volume = Math.round(((AppUtils.getDisplayMetrics().heightPixels - event.getY()) / (float) (AppUtils.getDisplayMetrics().heightPixels)) * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

                                    // FLAG_REMOVE_SOUND_AND_VIBRATE drops the sound and vibration
                                    // the volume change could otherwise play.
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                                    songName.setText(AppUtils.getFormattedString(touchStartY < event.getY() ? R.string.shortcut_volume_down : R.string.shortcut_volume_up));
                                    artistName.setText("" + volume);
                                    musicControlIndicator.setVisibility(View.VISIBLE);
                                }

                                // Layout is applied only once an axis is chosen; until then lp may
                                // be unchanged.
                                if (swipeAxis != 0)
                                    musicControlIndicator.setLayoutParams(lp);
                            }

                            // Storing this point makes the next move's distances relative to this
                            // event.
                            touchStartX = event.getX();
                            touchStartY = event.getY();
                            break;
                    }

                    // Consuming every remaining event keeps the move and up events coming to this
                    // listener.
                    return true;
                }
            });

            SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Seeks on the user's own drag of the bar or on a change made while scrubbing,
                    // clearing scrubbing so one change seeks once.
                    if (b || scrubbing) {
                        scrubbing = false;
                        mediaController.seekTo(i);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops polling while the thumb is held so updates do not pull it away.
                    handler.removeCallbacks(progressUpdater);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    handler.post(progressUpdater);
                }
            };

            seekBar.setProgress(0);
            seekBar.setOnSeekBarChangeListener(seekListener);

            fab_play.setOnClickListener(v -> onPlayPauseClick(v));
            fab_prev.setOnClickListener(v -> onPrevClick(v));
            fab_next.setOnClickListener(v -> onNextClick(v));
            fab_prev_30.setOnClickListener(v -> onPrev30Click(v));
            fab_next_30.setOnClickListener(v -> onNext30Click(v));

            refreshNowPlaying();

            // Stored song details are shown only when both title and artist exist. Otherwise the
            // player's label, if known, is shown with a prompt to launch it.
            if (mediaController.getSongInfo() != null && mediaController.getSongInfo().getTitle() != null && mediaController.getSongInfo().getArtist() != null) {
                songName.setText(mediaController.getSongInfo().getTitle());
                artistName.setText(mediaController.getSongInfo().getArtist());
                albumCover.setImageBitmap(mediaController.getSongInfo().getAlbumArt());
            }
            else {
                if (mediaController.getAppInfo() != null)
                    songName.setText(mediaController.getAppInfo().loadLabel(AutoMateApplication.getAppContext().getPackageManager()));
                artistName.setText(AppUtils.getFormattedString(R.string.press_to_launch));
            }

            // The initial icon follows whether any music is active, not the stored state.
            updatePlayIcon(MusicUtils.isMusicActive(audioManager));

            syncPlaybackState();
            applyMenuVisibility();
        }
        catch (Exception e) {
            AppUtils.logException(e, "Exception in MusicFragment.onCreateView()");
        }

        return rootView;
    }

    private AlbumScaleMode getAlbumScaleMode() {
        // Defaults to CENTER_CROP; valueOf throws IllegalArgumentException for a stored name that
        // matches no constant.
        return AlbumScaleMode.valueOf(SharedPrefs.getString("ALBUM_ART_SCALE_MODE", AlbumScaleMode.CENTER_CROP.toString()));
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();
        try {
            applyMenuVisibility();
            // Clears the flag that launching a player sets.
            SharedPrefs.putBoolean("RETURNED_AFTER_MEDIA", false);
        }
        catch (Exception e) {
            AppUtils.logException(e, "Exception in MusicFragment.onResume()");
        }
    }

    @Override
    public void onInfoChanged() {
        MusicUtils.scheduleReturnAfterMedia(handler);
    }

    @Override
    public void onDestroy() {
        // Unregistering and stopping the loop keep callbacks from touching views after
        // destruction.
        if (mediaController != null)
            mediaController.removeListener(this);
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    static final void launchPlayer(String player, View v) {
        // Marks that the app is being left for media before launching the player package.
        SharedPrefs.putBoolean("RETURNED_AFTER_MEDIA", true);
        AppUtils.launchApp(player);
    }

    private void showSkipButtons(SongInfo song) {
        // The 30-step buttons show only for songs longer than 600000 and on Lollipop or later.
        // INVISIBLE keeps their layout space.
        if (song != null && song.getDuration() > 600000L && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.fab_next_30.setVisibility(View.VISIBLE);
            this.fab_prev_30.setVisibility(View.VISIBLE);
        }
        else {
            this.fab_next_30.setVisibility(View.INVISIBLE);
            this.fab_prev_30.setVisibility(View.INVISIBLE);
        }
    }

    private void setLaunchListeners(String player) {
        // The app icon always launches the player; the title and artist do so only when the
        // preference is on.
        View.OnClickListener launchListener = v -> launchPlayer(player, v);
        if (appIcon != null)
            appIcon.setOnClickListener(launchListener);
        if (SharedPrefs.getBoolean("pref_song_name_launches_player", false)) {
            if (songName != null)
                songName.setOnClickListener(launchListener);
            if (artistName != null)
                artistName.setOnClickListener(launchListener);
        }
    }

    private void updatePlayIcon(boolean isPlaying) {
        // The icon shows the action a press would take: pause while playing, play otherwise.
        if (isPlaying)
            fab_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_white_24dp));
        else
            fab_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
    }

    private void refreshNowPlaying() {
        // Does nothing until the controller knows the player package, so the icon, colour and
        // listeners keep their previous values.
        if (mediaController != null &&
                mediaController.getAppInfo() != null &&
                mediaController.getAppInfo().packageName != null) {

            setLaunchListeners(mediaController.getAppInfo().packageName);
            appIcon.setImageDrawable(mediaController.getAppInfo().loadIcon(AutoMateApplication.getAppContext().getPackageManager()));
            applyAccentColor(MediaPlayers.getPlayerColor(mediaController.getAppInfo().packageName));
        }
    }

    private void syncPlaybackState() {
        if (mediaController.isPlaying()) {
            seekBar.setEnabled(true);
            // A duration of 0 or less keeps the previous max instead of collapsing the bar.
            if (mediaController.getSongInfo() != null && mediaController.getSongInfo().getDuration() > 0) // Sanity check
                seekBar.setMax((int) mediaController.getSongInfo().getDuration());
            handler.post(progressUpdater);
        }
        else {
            seekBar.setEnabled(false);
            handler.removeCallbacks(progressUpdater);
        }
    }

    // Updates the progress bar as songs progresses
    private Runnable progressUpdater = new Runnable() {
        // Reposts itself every 500 ms, so one post starts a loop that runs until removeCallbacks.
        // A position of 0 or less disables the bar, and scrubbing leaves the progress alone.
        @Override
        public void run() {
            long position = mediaController.getPosition();
            if (position > 0) {
                seekBar.setEnabled(true);
                if (!scrubbing)
                    seekBar.setProgress((int)position);
            }
            else {
                seekBar.setEnabled(false);
            }
            handler.postDelayed(this, 500);
        }
    };

    // Shows and hides menu based on user preference
    private void applyMenuVisibility() {
        if (musicMenu != null) {
            // Hiding removes the menu, play button and spinner. Showing re-applies the skip
            // buttons, whose visibility also depends on the song length.
            if (SharedPrefs.getBoolean("pref_music_menu_hidden", false)) {
                musicMenu.setVisibility(View.GONE);
                fab_play.setVisibility(View.GONE);
                musicBuffering.setVisibility(View.GONE);
            }
            else {
                musicMenu.setVisibility(View.VISIBLE);
                fab_play.setVisibility(View.VISIBLE);
                if (mediaController != null)
                    showSkipButtons(mediaController.getSongInfo());
            }
        }
    }

    /**
     * Set by the button handlers and read then reset to NONE by onSongChanged.
     */
    private enum SkipDirection {
        PLAY_PAUSE,
        NEXT,
        PREV,
        NONE
    }
}
