package com.allefen.automate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: opens the app in Robolectric as a user does, steps through the first-run
 * slides, then taps the view that shows the text given as -Dscreen (a tab or a drawer item), and
 * prints the activity showing and its texts and writes a PNG of the window (-Dpng).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class StartApp {

  @Test
  public void start() throws Exception {
    // This host has no outside network; the app sees none.
    shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    Activity activity = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    while (activity instanceof OnBoardingActivity
        && (tap(activity.getWindow().getDecorView(), "\u203A", false) || tap(activity.getWindow().getDecorView(), "\u2713", false))) {
      activity = follow(activity);
    }
    String screen = System.getProperty("screen", "");
    Dialog startDialog = ShadowDialog.getLatestDialog();
    if (!screen.isEmpty()) {
      if (!tap(activity.getWindow().getDecorView(), screen, false)) {
        BaseActivity.openDrawer();
        idle(1);
        draw(activity.getWindow().getDecorView()); // the drawer slides on draw passes, which Robolectric does not run by itself
        tap(activity.findViewById(R.id.left_drawer), screen, true);  // "Rate" taps "Rate AutoMate"
      }
      activity = follow(activity);
    }
    Dialog dialog = ShadowDialog.getLatestDialog();  // one the tap opened, not one from the start
    View root = dialog != startDialog && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    List<String> texts = new ArrayList<>();
    collect(root, texts);
    System.out.println("Showing: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "")
        + (root != activity.getWindow().getDecorView() ? " with a dialog" : ""));
    System.out.println("Texts: " + texts);

    Bitmap bitmap = draw(root);
    String png = System.getProperty("png", "target/screen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Picture: " + png);
  }

  /** Lets the clock run; an activity that the app starts meanwhile is created and shown. */
  private static Activity follow(Activity activity) throws Exception {
    for (int second = 0; second < 4; second++) {
      idle(1);
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (next != null) {
        if (next.getComponent() == null) {
          ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
          if (info == null) continue;
          next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        System.out.println("Starts: " + next.getComponent().getShortClassName());
        activity = Robolectric.buildActivity(
            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        second = 0;
      }
    }
    return activity;
  }

  private static Bitmap draw(View root) {
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    return bitmap;
  }

  private static void idle(int seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  private static boolean tap(View view, String text, boolean firstWords) {
    if (view.getVisibility() != View.VISIBLE) return false;
    if (text.equalsIgnoreCase(String.valueOf(view.getContentDescription()))
        || view instanceof TextView && (text.equalsIgnoreCase(((TextView) view).getText().toString())
            || firstWords && (((TextView) view).getText() + " ").toLowerCase().startsWith(text.toLowerCase() + " "))) {
      for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
        if (target.isClickable()) return target.performClick();
      }
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (tap(((ViewGroup) view).getChildAt(i), text, firstWords)) return true;
      }
    }
    return false;
  }

  private static void collect(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
  }
}
