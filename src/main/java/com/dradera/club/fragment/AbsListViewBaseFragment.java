/*
 * Base list fragment that builds its content view by calling the subclass's setView, initView,
 * initOthers and setListener in that fixed order inside onCreateView, keeping the root in
 * mLayoutView. The title helpers look up head_left, head_title and head_right under that root, so
 * they only work once onCreateView has run and the layout contains those ids. intentTo is a helper
 * for starting another activity with optional extras.
 */
package com.dradera.club.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.club.R;
import com.dradera.club.port.HttpResponse;

public abstract class AbsListViewBaseFragment extends ListFragment implements
        HttpResponse {
    /**
     * Root returned by setView; it is null until onCreateView runs, and every lookup below reads
     * from it.
     */
    public View mLayoutView = null;

    public abstract void initView();

    public abstract void setListener();

    public abstract void initOthers();

    public abstract View setView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setView must run first so that initView and the title helpers have a root to search; the
        // listeners are attached last, after the views and data exist.
        mLayoutView = setView();
        initView();
        initOthers();
        setListener();
        return mLayoutView;
    }

    /**
     * The cast is unchecked, so a view of the wrong type only fails with a ClassCastException
     * where the caller assigns the result.
     */
    public <T extends View> T findView(int paramInt) {
        return (T) mLayoutView.findViewById(paramInt);
    }

    private ImageView mLeft;

    /**
     * The left image is looked up once and then reused, and each call makes it visible and
     * replaces its click listener.
     */
    public void setTitleLeft(View.OnClickListener listener) {
        if (mLeft == null) {
            mLeft = (ImageView) mLayoutView.findViewById(R.id.head_left);
        }
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(listener);
    }

    private TextView mTitle = null;

    /**
     * Empty or null text is ignored and the current title is kept; otherwise the title view is
     * looked up again on every call.
     */
    public void setTitleTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTitle = (TextView) mLayoutView.findViewById(R.id.head_title);
            mTitle.setText(text);
        }
    }

    private ImageView mRight = null;

    /**
     * Nothing happens unless the resource id is non-zero and the listener is non-null, so passing
     * 0 never hides an icon that is already shown.
     */
    public void setTitleRight(int res, View.OnClickListener listener) {
        if (res != 0 && listener != null) {
            if (mRight == null) {
                mRight = (ImageView) mLayoutView.findViewById(R.id.head_right);
            }
            mRight.setVisibility(View.VISIBLE);
            mRight.setBackgroundResource(res);
            mRight.setOnClickListener(listener);
        }
    }

    private LinearLayout mRightLayout = null;


    /**
     * The activity is only used as the intent's context; extras are attached only when data is
     * non-null.
     */
    public void intentTo(Activity activity, Class<?> cls, Bundle data) {
        Intent intent = new Intent(activity, cls);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }
}
