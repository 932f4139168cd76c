/*
 * Draws the image into an offscreen layer, then erases everything outside a circle or rounded
 * rectangle with a DST_OUT paint, which leaves the image clipped to that shape. setType picks the
 * shape: 1 gives rounded corners, and any other value gives a circle.
 */
package com.dradera.club.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to a circle (type 0, avatars) or to a rounded rectangle (type 1, section icons).
 */
public class RoundImageView extends ImageView {

    private static final float CORNER_DP = 6;

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMask = new Path();
    private final RectF mBounds = new RectF();
    private int mType = 0;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // With no drawable or no size there is nothing to mask, so the image is drawn normally.
        if (getDrawable() == null || w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        // The separate layer limits DST_OUT to the image's own pixels instead of erasing whatever
        // was drawn behind the view.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        mMask.reset();
        if (mType == 1) {
            // A 6dp radius, e.g. 18 px at density 3.
            float r = CORNER_DP * getResources().getDisplayMetrics().density;
            mBounds.set(0, 0, w, h);
            mMask.addRoundRect(mBounds, r, r, Path.Direction.CW);
        } else {
            // The circle fits the shorter side and is centred, so a non-square view shows a
            // centred circle.
            mMask.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        }
        // Clears everything outside the shape.
        mMask.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mMask, mMaskPaint);
        canvas.restoreToCount(layer);
    }
}
