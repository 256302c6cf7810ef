/*
 * Connects TextActivity's settingsButton to the settings_button view under a source root. Binding
 * fails with a message naming the field if that view is missing or is not a Button. unbind nulls
 * the field once; a second call throws IllegalStateException because the target reference is
 * already dropped.
 */
package com.allefen.automate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TextActivity_ViewBinding implements Unbinder {
  private TextActivity target;

  @UiThread
  public TextActivity_ViewBinding(TextActivity target, View source) {
    this.target = target;

    target.settingsButton = Utils.findRequiredViewAsType(source, R.id.settings_button, "field 'settingsButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsButton = null;
  }
}
