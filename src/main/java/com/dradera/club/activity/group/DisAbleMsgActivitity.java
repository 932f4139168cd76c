/*
 * Sets up a screen with a text box and two radio buttons for giving a mute or block reason, titles
 * it, and closes it when the title's left button is tapped.
 */
package com.dradera.club.activity.group;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dradera.club.R;
import com.dradera.club.activity.BaseSwipeActivity;

public class DisAbleMsgActivitity extends BaseSwipeActivity {
    private EditText etDisableMsgContent;
    private RadioButton rbDisableMsgCancel, rbDisableMsgSend;

    @Override
    public Object setLayoutId() {
        return R.layout.activity_dis_able_msg;
    }

    @Override
    public void initViews() {
        // Each lookup is cast to the widget type the layout is expected to hold; a mismatch throws
        // ClassCastException when the views are set up.
        etDisableMsgContent = (EditText) findViewById(R.id.et_disable_msg_content);
        rbDisableMsgCancel = (RadioButton) findViewById(R.id.rb_disable_msg_cancel);
        rbDisableMsgSend = (RadioButton) findViewById(R.id.rb_disable_msg_send);
    }

    @Override
    public void initOthers() {
        setTitleTitle("屏蔽禁言原因");
        // This activity is the title-left click handler; its Back closes the screen.
        setTitleLeft(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_left:     finish();     break;
        }
    }
}
