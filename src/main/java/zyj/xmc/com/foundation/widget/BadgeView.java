/*
 * Draws a small rounded red count and lays it over the top right corner of a target view, either
 * inside the target's FrameLayout parent or inside a new FrameLayout put in the target's old
 * place.
 */
package zyj.xmc.com.foundation.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red count bubble laid over the top right corner of a target view.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        // Sizes are given in dp and turned into pixels: at density 2, the 18 dp minimum size
        // becomes 36 px.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFF3B30);
        // A radius of half the 18 dp minimum height makes a one-digit count a circle and a longer
        // count a pill.
        background.setCornerRadius(9 * density);
        setBackgroundDrawable(background);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setMinHeight((int) (18 * density));
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    /** In pixels. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(left, top, right, bottom);
        setLayoutParams(params);
    }

    /**
     * Puts the badge over target: into target's parent when that is a FrameLayout, else into a new
     * FrameLayout that takes target's place.
     */
    public void setTargetView(View target) {
        // A badge sits over one target at a time, so it first leaves any earlier parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target that is not yet in a layout gets no badge.
        if (parent == null) {
            return;
        }
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // The index and params are read before removal so that the new frame takes the target's
        // exact place and size in the parent.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout holder = new FrameLayout(getContext());
        holder.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the target, the badge is drawn above it.
        holder.addView(this);
        parent.addView(holder, index, params);
    }
}
