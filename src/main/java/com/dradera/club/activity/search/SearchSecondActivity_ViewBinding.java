/*
 * Finds head_right_tv in the source view, stores it in the target's mHeadRightTv and sends its
 * clicks to onViewClicked; unbind undoes both.
 */
package com.dradera.club.activity.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradera.club.R;

/**
 * Binds SearchSecondActivity's right title text and its click handler, which share one view.
 */
public class SearchSecondActivity_ViewBinding<T extends SearchSecondActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the listener from the same view.
   */
  private View view2131755262;

  @UiThread
  public SearchSecondActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.head_right_tv, "field 'mHeadRightTv' and method 'onViewClicked'");
    target.mHeadRightTv = Utils.castView(view, R.id.head_right_tv, "field 'mHeadRightTv'", TextView.class);
    view2131755262 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws instead of acting on fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeadRightTv = null;

    view2131755262.setOnClickListener(null);
    view2131755262 = null;

    this.target = null;
  }
}
