/*
 * Contract a presenter uses to show messages and obtain a Context.
 */
package zyj.xmc.com.foundation.mvp;

import android.content.Context;

public interface IMvpView {
    void alert(String msg);
    void alert(int stringRid);
    Context getContext();

}
