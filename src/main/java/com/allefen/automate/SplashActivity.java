/*
 * Shows a splash screen, then after three seconds routes to onboarding on first use or to home
 * otherwise. onCreate binds the views, applies a stored background image if one exists, and
 * attaches a click listener to the attribution image. It posts two delayed tasks on one Handler:
 * SplashActivityRunnable at 500 ms and the routing task at 3000 ms. onDestroy removes every
 * pending task from that Handler, so leaving early cancels both, and then releases the view
 * bindings.
 */
package com.allefen.automate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allefen.automate.music.MediaPlayers;
import com.allefen.automate.notifications.AutoMateNotificationService;
import com.allefen.automate.service.PeriodicService;
import com.allefen.automate.settings.SharedPrefs;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;

import dagger.android.AndroidInjection;

public class SplashActivity extends AppCompatActivity {
    private Unbinder unbinder;
    /**
     * A single Handler holds both delayed tasks, so onDestroy can cancel them together.
     */
    private Handler h;

    @BindView(R.id.splash_attribution_container) LinearLayout splashContainer;
    @BindView(R.id.splash_main_image)            ImageView splashImage;
    @BindView(R.id.splash_attribution_draradex) ImageView attributionDraradex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        unbinder = ButterKnife.bind(this);

        // An exception here is logged. If it happens before the postDelayed calls, the splash
        // stays on screen with no navigation scheduled.
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            applySplashBackground();

            attributionDraradex.setOnClickListener(new SplashClickListener(this));

            h = new Handler();
            h.postDelayed(() -> {
                // The key defaults to true, so a fresh install goes to onboarding.
                // OnBoardingActivity.onFinish stores false, which sends later launches to home.
                if (SharedPrefs.getBoolean("SHOW_WELCOME_SCREEN", true)) {
                    AppUtils.launchActivity(OnBoardingActivity.class);
                    finish();
                }
                else {
                    AppUtils.launchHomeDefault();
                    finish();
                }
            }, 3000L);

            h.postDelayed(new SplashActivityRunnable(this), 500L);
        }
        catch (Exception ex) {
            AppUtils.logException(ex, "Exception in SplashActivity.onCreate()");
        }
    }

    /**
     * With a stored splash path, this hides the attribution row and loads that file into the main
     * image, passing the built-in splash drawable as the third argument. Without a path, the
     * built-in image is centered inside and the status bar turns dark gray.
     */
    private void applySplashBackground() {
        String bgPath = SharedPrefs.getString("BACKGROUND_SPLASH_FILEPATH", null);
        if (bgPath != null) {
            splashContainer.setVisibility(View.GONE);
            AppUtils.loadImage(splashImage, SharedPrefs.getString("BACKGROUND_SPLASH_FILEPATH", null), R.drawable.splash_image);
        }
        else {
            AppUtils.setStatusBarColor(this, R.color.ui_dark_gray_700);
            splashImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    final void startBackgroundServices()
    {
        // Car mode is turned on only when the startup preference is set and the device is not
        // already in car mode.
        if (SharedPrefs.getBoolean("pref_startup_car_mode", false) && !AppUtils.isCarMode(this)) {
            int i = 3 | 1;
            AppUtils.setCarMode(true, this);
        }

        MediaPlayers.discoverPlayers();

        AutoMateNotificationService.startService(this, false);

        // PeriodicService refreshes theme, battery, shortcuts, traffic cameras and weather each
        // minute while the app runs, and cancels itself once it stops.
        GcmNetworkManager.getInstance(this).schedule(new PeriodicTask.Builder()
                .setService(PeriodicService.class)
                .setTag(PeriodicService.class.getSimpleName())
                .setPeriod(60)
                .setUpdateCurrent(true)
                .build());
    }

    /**
     * Opens the attribution site in whatever app handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if no app does.
     */
    final void openDraradexSite(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://draradex.com"));

        startActivity(i);
    }

    @Override
    public void onDestroy() {
        // h is still null if onCreate threw before creating it.
        if (h != null) {
            h.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // Bindings are released after the pending tasks are removed, so no scheduled task can
        // reach an unbound view.
        unbinder.unbind();
    }
}
