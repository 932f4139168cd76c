/*
 * Builds one text block from the four string extras under labelled headings: exception type,
 * cause, device info and stack trace.
 */
package com.dradera.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dradera.club.R;

/**
 * Crash page: shows what BaseActivity.handleUncaughtException passed on.
 */
public class ErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		// A missing extra shows as the text "null", because string concatenation turns a null into
		// that word.
		Intent i = getIntent();
		((TextView) findViewById(R.id.error_text)).setText(
				"异常类型: " + i.getStringExtra("extype-arg")
				+ "\n\n原因: " + i.getStringExtra("cause-arg")
				+ "\n\n设备信息:\n" + i.getStringExtra("devinf-arg")
				+ "\n\n堆栈:\n" + i.getStringExtra("strack-arg"));
	}
}
