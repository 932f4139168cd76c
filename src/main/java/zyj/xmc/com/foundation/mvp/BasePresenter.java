/*
 * Abstract presenter base holding one view reference and, depending on which constructor ran, an
 * Intent or a Bundle, with the other left null. Subclasses read these through the getters, may
 * replace the view with setView, and must implement clear().
 */
package zyj.xmc.com.foundation.mvp;

import android.content.Intent;
import android.os.Bundle;

/**
 * @describe P层基类
 */

public abstract class BasePresenter<T extends IMvpView> {
    private T view;
    private Intent intent;
    private Bundle bundle;
    public BasePresenter(T view) {
        this.view = view;
    }
    public BasePresenter(T view, Bundle bundle) {
        this.view = view;
        this.bundle = bundle;
    }
    public BasePresenter(T view, Intent intent) {
        this.view = view;
        this.intent = intent;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Intent getIntent() {
        return intent;
    }

    public T getView() {
        return view;
    }

    public void setView(T view) {
        this.view = view;
    }

    public abstract void clear();

}
