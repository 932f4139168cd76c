/*
 * Shows a full-screen, transparent dialog pinned to the top-left, with up to two buttons from
 * dialog_two_btn. Its two filler views dismiss the dialog through this class's own onClick. One
 * constructor takes two fixed labels. The other takes a list of TwoBtn, hides both buttons and
 * reveals one button for each of the first two entries, storing each entry's URL as that button's
 * tag. Both constructors call init first, because Dialog.findViewById finds nothing until content
 * is set.
 */
package com.dradera.club.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dradera.club.R;
import com.dradera.club.entity.TwoBtn;

import java.util.ArrayList;

public class TopTwoBtnDialog extends Dialog implements View.OnClickListener {
    private Activity mContext = null;
    private View mView = null, mView_2 = null, mView_1, mClickView = null;
    private Button mOneBtn, mTwoBtn = null;
    private ArrayList<TwoBtn> mBtns = null;

    /**
     * Constructs a new instance.
     *
     * @param context 上下文
     * @param click   按钮点击事件
     * @param one     第一个按钮文字
     * @param two     第二个按钮文字
     */
    public TopTwoBtnDialog(Activity context,
                           View.OnClickListener click, String one, String two) {
        super(context, R.style.transparentFrameWindowStyleNoPadding);
        mContext = context;
        init();
        mView_1 = (View) findViewById(R.id.diaolog_null_1);
        mView_2 = (View) findViewById(R.id.diaolog_null_2);
        mOneBtn = (Button) findViewById(R.id.dialog_one);
        mTwoBtn = (Button) findViewById(R.id.dialog_two);

        // Taps on the filler views reach onClick below and dismiss the dialog; button presses go
        // only to the caller's listener.
        mView_1.setOnClickListener(this);
        mView_2.setOnClickListener(this);
        mOneBtn.setOnClickListener(click);
        mTwoBtn.setOnClickListener(click);

        mOneBtn.setText(one);
        mTwoBtn.setText(two);
    }

    public TopTwoBtnDialog(Activity context,
                           View.OnClickListener click, ArrayList<TwoBtn> mBtns) {
        super(context, R.style.transparentFrameWindowStyleNoPadding);
        mContext = context;
        init();
        mView_1 = (View) findViewById(R.id.diaolog_null_1);
        mView_2 = (View) findViewById(R.id.diaolog_null_2);
        mOneBtn = (Button) findViewById(R.id.dialog_one);
        mTwoBtn = (Button) findViewById(R.id.dialog_two);

        mView_1.setOnClickListener(this);
        mView_2.setOnClickListener(this);

        // Both buttons start hidden, so a null or empty list gives a dialog with no buttons and a
        // one-entry list shows only mOneBtn.
        mOneBtn.setVisibility(View.GONE);
        mTwoBtn.setVisibility(View.GONE);
        this.mBtns = mBtns;
        // Entries past index 1 are skipped: with three entries, index 0 fills mOneBtn, index 1
        // fills mTwoBtn and index 2 is ignored.
        if (mBtns != null && mBtns.size() > 0) {
            for (int i = 0; i < mBtns.size(); i++) {
                if (i == 0) {
                    mOneBtn.setVisibility(View.VISIBLE);
                    mOneBtn.setText(this.mBtns.get(i).getTitle());
                    // The entry's URL rides on the button's tag so the shared listener can read it
                    // back with getTag().
                    mOneBtn.setTag(this.mBtns.get(i).getUrl());
                    mOneBtn.setOnClickListener(click);
                } else if (i == 1) {
                    mTwoBtn.setVisibility(View.VISIBLE);
                    mTwoBtn.setText(this.mBtns.get(i).getTitle());
                    mTwoBtn.setTag(this.mBtns.get(i).getUrl());
                    mTwoBtn.setOnClickListener(click);
                }
            }
        }


    }

    private void init() {
        initScreenDialog();
    }

    /*
     * 初始化，dialog 布局
     */
    @SuppressLint("InflateParams")
    private void initScreenDialog() {
        mView = getLayoutInflater().inflate(R.layout.dialog_two_btn, null);
        // The window feature has to be requested before setContentView, or Android throws when a
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = getWindow();
        // Top-left gravity with match-parent width and height makes the window cover the screen,
        // and the transparent background lets the screen beneath show through the filler areas.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度按照屏幕大小
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Only the two filler views are registered here, so only they dismiss the dialog this way.
        dismiss();
    }
}
