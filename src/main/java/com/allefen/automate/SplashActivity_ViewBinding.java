/*
 * Connects SplashActivity's main image, attribution image and attribution container to views found
 * under a source root by resource id and type. A missing or wrongly typed view makes the
 * constructor fail with a message naming the field. unbind works once and then nulls all three
 * fields.
 */
package com.allefen.automate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.splashImage = Utils.findRequiredViewAsType(source, R.id.splash_main_image, "field 'splashImage'", ImageView.class);
    target.attributionDraradex = Utils.findRequiredViewAsType(source, R.id.splash_attribution_draradex, "field 'attributionDraradex'", ImageView.class);
    target.splashContainer = Utils.findRequiredViewAsType(source, R.id.splash_attribution_container, "field 'splashContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A null target marks bindings that were already released, so a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashImage = null;
    target.attributionDraradex = null;
    target.splashContainer = null;
  }
}
