/*
 * Binds three views of the search screen into their fields and wires the header right button to
 * onViewClicked. unbind reverses this: it clears the fields, removes the click listener and drops
 * the target. A second unbind finds the target null and throws IllegalStateException.
 */
package com.dradera.club.activity.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradera.club.R;

public class SearchFirstActivity_ViewBinding<T extends SearchFirstActivity> implements Unbinder {
  protected T target;

  private View headRightView;

  @UiThread
  public SearchFirstActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given type. The message names the field.
    target.mTvSearchClear = Utils.findRequiredViewAsType(source, R.id.tv_search_clear, "field 'mTvSearchClear'", TextView.class);
    target.mRlSearchHistory = Utils.findRequiredViewAsType(source, R.id.rl_search_history, "field 'mRlSearchHistory'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.head_right_tv, "field 'mHeadRightTv' and method 'onViewClicked'");
    target.mHeadRightTv = Utils.castView(view, R.id.head_right_tv, "field 'mHeadRightTv'", TextView.class);
    headRightView = view;
    // DebouncingOnClickListener ignores taps that follow too quickly after one already handled, so
    // one tap triggers one search.
    headRightView.setOnClickListener(new DebouncingOnClickListener() {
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvSearchClear = null;
    target.mRlSearchHistory = null;
    target.mHeadRightTv = null;

    // Removing the listener keeps the view from calling back into the released activity.
    headRightView.setOnClickListener(null);
    headRightView = null;

    this.target = null;
  }
}
