/*
 * Shows a dialog from the dialog_photo_choose layout with up to four buttons, all wired to the one
 * listener passed to the constructor. The constructor inflates the layout and sets up the window
 * before it looks up any button, so mView is set by then. Each showDialog overload looks up its
 * buttons again, sets labels and visibility for one, two or three labels, then shows the dialog.
 * Visibility set by one overload carries into later calls on the same instance, because none of
 * them resets all four buttons.
 */
package com.dradera.club.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dradera.club.R;

/**
 * Description：SelectPhotoDailg
 */
public class SelectPhotoDailg extends Dialog {
    private Activity mContext = null;
    private View mView = null;

    /**
     * Constructs a new instance.
     *
     * @param context 上下文
     */
    public SelectPhotoDailg(Activity context,
                            View.OnClickListener clickOne) {
        super(context, R.style.transparentFrameWindowStyle);
        mContext = context;
        // init must run before the lookups below, because mView stays null until initScreenDialog
        // inflates it.
        init();
        dialog_One = (Button) mView.findViewById(R.id.dialog_one);
        dialog_Two = (Button) mView.findViewById(R.id.dialog_two);
        dialog_Three = (Button) mView.findViewById(R.id.dialog_three);
        dialog_Auto = (Button) mView.findViewById(R.id.dialog_atuo);

        // All four buttons share clickOne, so the listener tells them apart by view id; nothing in
        // this class dismisses the dialog on a press.
        dialog_One.setOnClickListener(clickOne);
        dialog_Two.setOnClickListener(clickOne);
        dialog_Three.setOnClickListener(clickOne);
        dialog_Auto.setOnClickListener(clickOne);

    }

    private void init() {
        initScreenDialog();
    }

    private Button dialog_One;
    private Button dialog_Two;
    private Button dialog_Three;
    private Button dialog_Auto;

    /**
     * 一个按钮的dialog
     *
     * @param one
     */
    public void showDialog(String one) {
        dialog_One = (Button) mView.findViewById(R.id.dialog_one);
        dialog_Two = (Button) mView.findViewById(R.id.dialog_two);
        dialog_Three = (Button) mView.findViewById(R.id.dialog_three);

        // A null or empty label keeps whatever text the button already has.
        if (!TextUtils.isEmpty(one)) {
            dialog_One.setText(one);
        }
        // The two- and three-label overloads make dialog_Two visible again.
        dialog_Two.setVisibility(View.GONE);
        // Only dialog_One and dialog_Three are recoloured here, and dialog_Auto's visibility is
        // left as an earlier call set it.
        dialog_One.setTextColor(mContext.getResources().getColor(R.color.blue_2));
        dialog_Three.setTextColor(mContext.getResources().getColor(R.color.blue_2));
        show();
    }

    /**
     * 两个按钮的dialog
     *
     * @param one
     * @param two
     */
    public void showDialog(String one, String two) {
        dialog_One = (Button) mView.findViewById(R.id.dialog_one);
        dialog_Two = (Button) mView.findViewById(R.id.dialog_two);
        dialog_Auto = (Button) mView.findViewById(R.id.dialog_atuo);


        // dialog_Auto is hidden and dialog_Two revealed, in case an earlier call hid dialog_Two or
        // showed dialog_Auto.
        dialog_Auto.setVisibility(View.GONE);
        dialog_Two.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(one)) {
            dialog_One.setText(one);
        }
        if (!TextUtils.isEmpty(two)) {
            dialog_Two.setText(two);
        }
        show();
    }

    public void showDialog(String auto, String one, String two) {
        dialog_Auto = (Button) mView.findViewById(R.id.dialog_atuo);
        dialog_One = (Button) mView.findViewById(R.id.dialog_one);
        dialog_Two = (Button) mView.findViewById(R.id.dialog_two);
        dialog_Two.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(one)) {
            dialog_One.setText(one);
        }
        if (!TextUtils.isEmpty(two)) {
            dialog_Two.setText(two);
        }

        // The first argument is optional: showDialog(null, "A", "B") shows A and B with
        // dialog_Auto hidden, while a non-empty first argument also labels and reveals
        // dialog_Auto.
        if (!TextUtils.isEmpty(auto)) {
            dialog_Auto.setText(auto);
            dialog_Auto.setVisibility(View.VISIBLE);
        } else {
            dialog_Auto.setVisibility(View.GONE);
        }
        show();
    }

    /**
     * 初始化，dialog 布局
     */
    @SuppressLint("InflateParams")
    private void initScreenDialog() {
        // Inflating with a null parent drops the root's layout params, so setContentView supplies
        // full width and wrapped height instead.
        mView = getLayoutInflater().inflate(R.layout.dialog_photo_choose, null);
        setContentView(mView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 获得当前窗体的坐标，在初始位置的前提下
        int x = 0;// 窗体起始x坐标
        // x is 0 and y is the full display height, which moves the window toward the bottom of the
        // screen.
        int y = mContext.getWindowManager().getDefaultDisplay().getHeight();// 窗体起始y坐标
        wl.x = x;
        wl.y = y;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度按照屏幕大小
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Hands the edited attributes back to the window so the new position and size take effect.
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
    }
}
