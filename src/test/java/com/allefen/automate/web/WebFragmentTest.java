package com.allefen.automate.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.allefen.automate.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The BROWSER shortcut's page opens in the main screen's bottom sheet. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {
  private ActivityController<BaseActivity> controller;

  /** Destroying the activity unregisters its local receivers, which would outlive the test. */
  @After
  public void close() {
    if (controller != null) controller.pause().stop().destroy();
  }

  private static WebFragment find(FragmentManager manager) {
    for (Fragment fragment : manager.getFragments()) {
      if (fragment instanceof WebFragment) return (WebFragment) fragment;
      if (fragment != null && fragment.isAdded()) {
        WebFragment inner = find(fragment.getChildFragmentManager());
        if (inner != null) return inner;
      }
    }
    return null;
  }

  private static WebView webView(View view) {
    if (view instanceof WebView) return (WebView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        WebView found = webView(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void addressWithoutSchemeOpensOverHttps() {
    shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    controller = Robolectric.buildActivity(BaseActivity.class).setup();
    BaseActivity activity = controller.get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

    WebFragment.open("Example", "example.com");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

    WebFragment web = find(activity.getSupportFragmentManager());
    assertNotNull(web);
    WebView view = webView(web.getView());
    assertNotNull(view);
    assertEquals("https://example.com", shadowOf(view).getLastLoadedUrl());
  }
}
