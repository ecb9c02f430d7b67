/*
 * Links MainScreen's four button fields to their views by id, looking each one up under a root
 * view and checking its type. unbind clears the fields and the stored target, and can run only
 * once.
 */
package com.solrovex.jurassic.craft;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainScreen_ViewBinding implements Unbinder {
  private MainScreen target;

  @UiThread
  public MainScreen_ViewBinding(MainScreen target) {
    // Searches under the window's decor view, so it must be called after the activity's content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainScreen_ViewBinding(MainScreen target, View source) {
    this.target = target;

    // Butter Knife's Utils throws if the view is missing or is not a Button, naming the field in
    // the message.
    target.btnAddon = Utils.findRequiredViewAsType(source, R.id.btn_addons, "field 'btnAddon'", Button.class);
    target.btnMap = Utils.findRequiredViewAsType(source, R.id.btn_maps, "field 'btnMap'", Button.class);
    target.btnRate = Utils.findRequiredViewAsType(source, R.id.btn_rate, "field 'btnRate'", Button.class);
    target.btnMoreApps = Utils.findRequiredViewAsType(source, R.id.btn_more_apps, "field 'btnMoreApps'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainScreen target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddon = null;
    target.btnMap = null;
    target.btnRate = null;
    target.btnMoreApps = null;
  }
}
