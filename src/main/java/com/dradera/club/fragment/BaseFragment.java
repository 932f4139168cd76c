/*
 * Base fragment that builds its view tree from subclass hooks and offers helpers for the shared
 * header bar, for starting activities and for short toasts. It implements HttpResponse with an
 * empty network-error handler. On teardown it releases the view bindings in onDestroyView and
 * removes any EventBus registration in onDestroy.
 */
package com.dradera.club.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dradera.club.R;
import com.dradera.club.port.HttpResponse;

import de.greenrobot.event.EventBus;

/**
 * Base of the main screen's fragments. onCreateView takes the root from setView into mLayoutView,
 * binds the annotated views on it, then runs initView, initOthers and setListener.
 */
public abstract class BaseFragment extends Fragment implements HttpResponse {
    /**
     * Null until onCreateView runs. findView and the header helpers read it, so calling them
     * earlier throws NullPointerException.
     */
    public View mLayoutView = null;
    private Unbinder unbinder;

    /**
     * Must return a non-null root view, because ButterKnife binds against it immediately
     * afterwards.
     */
    public abstract View setView();

    /**
     * Optional hook that is empty by default. It runs after binding, so the annotated view fields
     * are already set.
     */
    public void initView() {
    }

    public abstract void initOthers();

    public abstract void setListener();

    /**
     * Never called by this class, so each subclass decides when to load its data.
     */
    public abstract void getData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mLayoutView = setView();
        // Binding must happen before the hooks so they see the bound fields. The Unbinder is kept
        // for onDestroyView.
        unbinder = ButterKnife.bind(this, mLayoutView);
        initView();
        initOthers();
        setListener();
        return mLayoutView;
    }

    /**
     * Unchecked cast to whatever type the caller expects. A wrong type throws ClassCastException
     * at the call site, and a missing id returns null.
     */
    public <T extends View> T findView(int id) {
        return (T) mLayoutView.findViewById(id);
    }

    @Override
    public void onNetWorkError() {
    }

    /**
     * A null or empty text leaves the current title untouched.
     */
    public void setTitleTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            ((TextView) findView(R.id.head_title)).setText(text);
        }
    }

    public void setTitleLeft(View.OnClickListener listener) {
        // Requires head_left in the layout. Without it findView returns null and the next line
        // throws.
        View left = findView(R.id.head_left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(listener);
    }

    /**
     * The drawable goes on head_right, the listener on head_right_layout so the whole area is
     * tappable.
     */
    public void setTitleRight(int resId, View.OnClickListener listener) {
        // Does nothing when resId is 0 or the listener is null, so the right icon and its layout
        // stay as they were.
        if (resId != 0 && listener != null) {
            View right = findView(R.id.head_right);
            View layout = findView(R.id.head_right_layout);
            right.setVisibility(View.VISIBLE);
            right.setBackgroundResource(resId);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(listener);
        }
    }

    public void setTitleRight(String text, View.OnClickListener listener) {
        // An empty text or a null listener leaves head_right_tv untouched. The listener goes on
        // the text view itself.
        if (!TextUtils.isEmpty(text) && listener != null) {
            TextView right = findView(R.id.head_right_tv);
            right.setVisibility(View.VISIBLE);
            right.setText(text);
            right.setOnClickListener(listener);
        }
    }

    public void intentTo(Class<?> cls, Bundle extras) {
        startActivity(newIntent(cls, extras));
    }

    /** Started from the fragment, so the result comes back to its onActivityResult. */
    public void intentTo(Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(newIntent(cls, extras), requestCode);
    }

    /**
     * When extras is null, the Intent carries only the target component.
     */
    private Intent newIntent(Class<?> cls, Bundle extras) {
        // Uses getActivity() as the context, so the fragment must be attached when this runs. The
        // same holds for alert.
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public void alert(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards against onDestroyView running when no binding was made, in which case unbinder is
        // still null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checks before unregistering, since a subclass may never have registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
