/*
 * Builds simple prompts in code, without layout resources: Builder collects title, message, button
 * texts and listeners, and create() lays them out in a vertical LinearLayout inside a titleless
 * dialog. A supplied content view skips all of that. Button clicks go to the given listener with
 * the matching DialogInterface button constant, or dismiss the dialog when no listener was given.
 */
package com.dradera.club.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A prompt with a title, a message and up to two buttons, or with a view of its own. It is not
 * cancelled by the back key: the buttons decide, and their listeners dismiss it.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Must come before any content is set, which create() only does after the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
    }

    /**
     * Each setter returns the builder for chaining; nothing is built until create().
     */
    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private CharSequence mMessage;
        private boolean mLinkMode;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private View mContentView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * Links in the message can be clicked.
         */
        public Builder setMessageLinkMode() {
            mLinkMode = true;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /**
         * The view replaces title, message and buttons.
         */
        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(mContext);
            if (mContentView != null) {
                dialog.setContentView(mContentView);
                return dialog;
            }
            // Example: at density 2, pad is 32 px, so the bottom padding and the gaps above the
            // buttons and below the title are 16 px.
            int pad = dp(16);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            // A null title or message leaves its view out; an empty string still adds one.
            if (mTitle != null) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                title.setGravity(Gravity.CENTER);
                title.setPadding(0, 0, 0, pad / 2);
                root.addView(title);
            }
            if (mMessage != null) {
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // LinkMovementMethod is what makes clickable spans in the message respond to taps.
                if (mLinkMode) {
                    message.setMovementMethod(LinkMovementMethod.getInstance());
                }
                root.addView(message);
            }
            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setGravity(Gravity.END);
            buttons.setPadding(0, pad / 2, 0, 0);
            // Negative is added first, so in the right-aligned row it sits left of positive; the
            // row is added even when both texts are null.
            addButton(buttons, dialog, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(buttons, dialog, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(LinearLayout parent, final CustomDialog dialog, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A null text means no button, whatever listener was set.
            if (text == null) {
                return;
            }
            Button button = new Button(mContext);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is given the dialog is not dismissed here, so that listener
                    // has to do it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            parent.addView(button);
        }

        private int dp(int value) {
            // Converts dp to pixels with the screen density and truncates: 16 dp at density 1.33
            // gives 21 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    mContext.getResources().getDisplayMetrics());
        }
    }
}
