/*
 * Binds three layout views of a NetWebviewActivity into its fields and sends debounced clicks on
 * the camera view to its useCamera method. unbind reverses this by clearing those fields,
 * detaching the click listener and dropping the target, so the binding works only once.
 */
package com.dradera.club.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradera.club.R;

public class NetWebviewActivity_ViewBinding<T extends NetWebviewActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the camera view so that unbind can remove the click listener that the constructor
   * attached.
   */
  private View view2131755423;

  @UiThread
  public NetWebviewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mFlDrawerContainer = Utils.findRequiredViewAsType(source, R.id.fl_drawer_container, "field 'mFlDrawerContainer'", FrameLayout.class);
    target.mDrawerForums = Utils.findRequiredViewAsType(source, R.id.drawer_forums, "field 'mDrawerForums'", DrawerLayout.class);
    target.mFlForumGruide = Utils.findRequiredViewAsType(source, R.id.fl_forum_gruide, "field 'mFlForumGruide'", FrameLayout.class);
    View view = Utils.findRequiredView(source, R.id.chat_camera, "method 'useCamera'");
    view2131755423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.useCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFlDrawerContainer = null;
    target.mDrawerForums = null;
    target.mFlForumGruide = null;

    view2131755423.setOnClickListener(null);
    view2131755423 = null;

    this.target = null;
  }
}
