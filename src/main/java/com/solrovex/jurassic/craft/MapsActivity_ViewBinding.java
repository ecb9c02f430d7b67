/*
 * Puts MapsActivity's tab host and view pager into the activity's fields from a view tree, and
 * nulls them in unbind. Binding through the decor view needs the content view to be set already.
 * unbind works once, because target is cleared before the fields and a repeat call then throws
 * IllegalStateException.
 */
package com.solrovex.jurassic.craft;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.neokree.materialtabs.MaterialTabHost;

/**
 * Binds MapsActivity's tab host and pager; a missing view or wrong type fails at bind time through
 * findRequiredViewAsType.
 */
public class MapsActivity_ViewBinding implements Unbinder {
  private MapsActivity target;

  @UiThread
  public MapsActivity_ViewBinding(MapsActivity target) {
    // The decor view holds the whole window, so the ids are found anywhere setContentView placed
    // them.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapsActivity_ViewBinding(MapsActivity target, View source) {
    this.target = target;

    target.mTabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'mTabHost'", MaterialTabHost.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabHost = null;
    target.mViewPager = null;
  }
}
