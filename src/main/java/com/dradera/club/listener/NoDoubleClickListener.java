/*
 * Passes a click on to onNoDoubleClick only if more than MIN_CLICK_DELAY_TIME ms have passed since
 * the last accepted click; otherwise it shows a toast.
 */
package com.dradera.club.listener;

import android.view.View;
import android.widget.Toast;

import com.dradera.club.app.PMApplication;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener
{

	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v)
	{
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// Rejected taps leave lastClickTime alone, so after an accepted click at 0, a tap at 800
		// is refused but one at 1200 passes.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME)
		{
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		} else
		{
		    Toast.makeText(PMApplication.getInstance(), "不要点太快哦", Toast.LENGTH_SHORT).show();
		}
	}

	public abstract void onNoDoubleClick(View v);
}
