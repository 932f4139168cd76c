/*
 * Pairs a TextView subclass with a LinkMovementMethod so that only touches on a ClickableSpan are
 * consumed. LinkTextView.onTouchEvent clears mLinkHit, lets TextView pass the event to its
 * movement method, and returns the flag, which LocalLinkMovementMethod sets when it finds a span
 * under the finger. A touch that misses every link returns false, so the parent can handle it.
 * Unless this movement method is set on the view, the flag stays false and every touch passes
 * through.
 */
package com.dradera.club.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view whose links are clickable while a touch elsewhere in it still reaches its parent
 * (e.g. the list row).
 */
public class LinkTextView extends TextView {

    private boolean mLinkHit;

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before each event so that an earlier link hit does not carry over into this one.
        mLinkHit = false;
        super.onTouchEvent(event);
        return mLinkHit;
    }

    /**
     * Fires the ClickableSpan under the finger on release and lets every other touch through.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // Converts view coordinates into layout coordinates by removing the padding and adding
            // the scroll.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // Maps y to a line, then x to the character offset on that line.
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                Selection.removeSelection(buffer);
                return false;
            }
            // DOWN only highlights the link's text and the click fires on UP, using the span under
            // the finger at release; MOVE events return false above and leave the selection alone.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            // Only a LinkTextView carries the flag; any other TextView just gets the true return.
            if (widget instanceof LinkTextView) {
                ((LinkTextView) widget).mLinkHit = true;
            }
            return true;
        }
    }
}
