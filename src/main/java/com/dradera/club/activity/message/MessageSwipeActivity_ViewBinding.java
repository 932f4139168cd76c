/*
 * Binds MessageSwipeActivity's view fields to the views in a layout, and routes clicks on the
 * history icon, guide text and back icon to onViewClicked. The constructor fills every bound field
 * and attaches three debouncing click listeners, keeping each clicked view so unbind can detach it
 * later. unbind must run at most once: it clears the fields, removes the listeners and drops the
 * target, and a second call throws.
 */
package com.dradera.club.activity.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradera.club.R;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;

public class MessageSwipeActivity_ViewBinding<T extends MessageSwipeActivity> implements Unbinder {
  /**
   * The activity being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove its listener.
   */
  private View view2131755240;

  private View view2131755246;

  private View view2131755236;

  @UiThread
  public MessageSwipeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRadioGroupMessageTab = Utils.findRequiredViewAsType(source, R.id.radioGroup_message_tab, "field 'mRadioGroupMessageTab'", RadioGroup.class);
    // findRequiredView throws if the id is missing; the message names the field and method for
    // that error.
    View view = Utils.findRequiredView(source, R.id.img_message_history, "field 'mImgMessageHistory' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView and throws otherwise.
    target.mImgMessageHistory = Utils.castView(view, R.id.img_message_history, "field 'mImgMessageHistory'", ImageView.class);
    view2131755240 = view;
    // The debouncing listener ignores a second click that arrives before it re-enables itself,
    // then forwards the click to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mBtnMessageOne = Utils.findRequiredViewAsType(source, R.id.btn_message_one, "field 'mBtnMessageOne'", RadioButton.class);
    target.mBtnMessageTwo = Utils.findRequiredViewAsType(source, R.id.btn_message_two, "field 'mBtnMessageTwo'", RadioButton.class);
    target.mLvMessageList = Utils.findRequiredViewAsType(source, R.id.lv_message_list, "field 'mLvMessageList'", PullToRefreshListView.class);
    target.mRadioTabRemind = Utils.findRequiredViewAsType(source, R.id.radio_tab_remind, "field 'mRadioTabRemind'", RadioButton.class);
    target.mRadioTabMessage = Utils.findRequiredViewAsType(source, R.id.radio_tab_message, "field 'mRadioTabMessage'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.tv_message_gruide1, "field 'mTvMessageGruide1' and method 'onViewClicked'");
    target.mTvMessageGruide1 = Utils.castView(view, R.id.tv_message_gruide1, "field 'mTvMessageGruide1'", TextView.class);
    view2131755246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mFlMessageGruide = Utils.findRequiredViewAsType(source, R.id.fl_message_gruide, "field 'mFlMessageGruide'", FrameLayout.class);
    target.mRadioGroupMessageSecend = Utils.findRequiredViewAsType(source, R.id.radioGroup_message_secend, "field 'mRadioGroupMessageSecend'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    view2131755236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails at once instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets later activity code see that the views are gone, which is what
    // onRefreshComplete's null check relies on.
    target.mRadioGroupMessageTab = null;
    target.mImgMessageHistory = null;
    target.mBtnMessageOne = null;
    target.mBtnMessageTwo = null;
    target.mLvMessageList = null;
    target.mRadioTabRemind = null;
    target.mRadioTabMessage = null;
    target.mTvMessageGruide1 = null;
    target.mFlMessageGruide = null;
    target.mRadioGroupMessageSecend = null;
    target.mBack = null;

    // Listeners are removed before the stored views are dropped, so the views no longer hold the
    // binding.
    view2131755240.setOnClickListener(null);
    view2131755240 = null;
    view2131755246.setOnClickListener(null);
    view2131755246 = null;
    view2131755236.setOnClickListener(null);
    view2131755236 = null;

    this.target = null;
  }
}
