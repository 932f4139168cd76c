/*
 * Assigns five views from ForumsListSwipeActivity's layout to its fields when constructed and
 * clears them in unbind; no listeners are attached.
 */
package com.dradera.club.activity.forums;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradera.club.R;

public class ForumsListSwipeActivity_ViewBinding<T extends ForumsListSwipeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ForumsListSwipeActivity_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup fails if the id is missing from the source or the view is not of the given
        // class, so the activity gets either all five fields or an exception.
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_forums, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mDrawerContainer = Utils.findRequiredViewAsType(source, R.id.fl_drawer_container, "field 'mDrawerContainer'", FrameLayout.class);
        target.mTvForumGruide1 = Utils.findRequiredViewAsType(source, R.id.tv_forum_gruide1, "field 'mTvForumGruide1'", TextView.class);
        target.mTvForumGruide2 = Utils.findRequiredViewAsType(source, R.id.tv_forum_gruide2, "field 'mTvForumGruide2'", TextView.class);
        target.mFlForumGruide = Utils.findRequiredViewAsType(source, R.id.fl_forum_gruide, "field 'mFlForumGruide'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Unbind is single-use: it clears target, so a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the activity's references to these views.
        target.mDrawerLayout = null;
        target.mDrawerContainer = null;
        target.mTvForumGruide1=null;
        target.mTvForumGruide2=null;
        target.mFlForumGruide=null;
        this.target = null;
    }
}
