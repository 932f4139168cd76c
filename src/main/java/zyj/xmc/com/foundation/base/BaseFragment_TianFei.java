package zyj.xmc.com.foundation.base;

import android.support.v4.app.Fragment;

/**
 * Plain support fragment at the foundation level; subclasses bring their own view cycle.
 */
public abstract class BaseFragment_TianFei extends Fragment {
}
