/*
 * Wraps a VideoView from an activity's layout, gives it a media controller and info, error and
 * completion listeners, and switches between a fullscreen landscape layout and a portrait one.
 * registConext must run first: it stores the activity, finds the video, title and image views and
 * wires the listeners, and play, stopPlay and the callbacks all use those fields. The fullscreen
 * state lives in mFullscreen. The controller's zoom button flips it in onClick, and fullScreen
 * applies it by resizing mImgLayout, changing window flags and orientation, and hiding or showing
 * the title bar. unRegistConext returns to portrait, stops playback and drops the activity,
 * controller and view, so registConext is needed again before any further playback.
 */
package com.dradera.club.action;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garrora.media.player.IMediaPlayer;
import com.garrora.media.widget.VideoView;
import com.dradera.club.R;
import com.dradera.club.activity.StudyClassActivty;
import com.dradera.club.utils.MediaController;
import com.dradera.club.utils.Utils;

public class VideoPlayer implements IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener,
		IMediaPlayer.OnCompletionListener, View.OnClickListener {
	private MediaController mContoller = null;
	private StudyClassActivty mA = null;
	public VideoView mVideoView = null;
	/**
	 * True while the landscape fullscreen layout is applied; stopPlay and unRegistConext clear it
	 * before calling fullScreen so that the portrait layout comes back.
	 */
	private boolean mFullscreen = false;
	private RelativeLayout mTitleLayout = null;
	public RelativeLayout mImgLayout = null;

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		// 701: buffering started, 702: buffering ended
		if (what == 701) {
			Toast.makeText(mA, "buffer empty ........", Toast.LENGTH_SHORT)
					.show();
		} else if (what == 702) {
			Toast.makeText(mA, "buffer full ........", Toast.LENGTH_SHORT)
					.show();
		}
		// Returning true marks every info event as handled, not only the two buffering codes that
		// show a toast.
		return true;
	}

	public void registConext(StudyClassActivty activity) {
		this.mA = activity;
		// The controller gets this player both as its owner and as its click listener, so its zoom
		// button reaches onClick.
		mContoller = new MediaController(mA, this);
		mContoller.setOnClickListener(this);
		mVideoView = (VideoView) mA.findView(R.id.video_view);
		mTitleLayout = (RelativeLayout) mA.findView(R.id.headView);
		mVideoView.setMediaController(mContoller);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setVisibility(View.VISIBLE);
		// onClick skips fullScreen while this layout is null, so the zoom button only resizes once
		// registConext has found it.
		mImgLayout = (RelativeLayout) activity.findView(R.id.img_layout);

	}

	public void play(final Uri uri, long starttime_msec, String statistics)
			throws Exception {
		mVideoView.setVisibility(View.VISIBLE);
		// The start position and the statistics string go straight to the VideoView together with
		// the URI.
		mVideoView.setVideoURI(uri, starttime_msec, statistics);
		mVideoView.requestFocus();
		mVideoView.start();
	}

	public void stopPlay() throws Exception {
		// Clearing the flag before fullScreen() sends it down the portrait branch: the image
		// height goes back to 240dp, the fullscreen flags are cleared and the title is shown.
		if (mFullscreen) {
			mFullscreen = false;
			fullScreen();
		}
		mVideoView.stopPlayback();
		mVideoView.setVisibility(View.GONE);
	}

	public void unRegistConext() throws Exception {
		if (mFullscreen) {
			mFullscreen = false;
			fullScreen();
		}
		mVideoView.stopPlayback();
		mVideoView.setVisibility(View.GONE);

		// The references are dropped after playback stops, so any later play or stopPlay call
		// needs a new registConext first.
		this.mA = null;
		mContoller = null;

		mVideoView.setMediaController(null);
		mVideoView.setOnInfoListener(null);
		mVideoView.setOnErrorListener(null);
		mVideoView.setOnCompletionListener(null);
		mVideoView = null;
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		Toast.makeText(mA, "onError ........", Toast.LENGTH_SHORT).show();
		// Returns false, leaving the error marked as not handled by this listener.
		return false;
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		Toast.makeText(mA, "onCompletion ........", Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("deprecation")
	private void fullScreen() {
		if (mFullscreen) {// 横屏
			ViewGroup.LayoutParams params = mImgLayout.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			// Window flags and orientation change only while an activity is registered, but the
			// layout size and title visibility change either way.
			if (mA != null) {
				WindowManager.LayoutParams lp = mA.getWindow().getAttributes();
				lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				mA.getWindow().setAttributes(lp);
				mA.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				mA.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			mImgLayout.setLayoutParams(params);
			mTitleLayout.setVisibility(View.GONE);
		} else {// 竖屏
			ViewGroup.LayoutParams params = mImgLayout.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// The portrait height is 240 passed through Utils.dip2px with the activity, so the
			// pixel count depends on the screen density.
			params.height = Utils.dip2px(240, mA);
			if (mA != null) {
				WindowManager.LayoutParams attr = mA.getWindow()
						.getAttributes();
				attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mA.getWindow().setAttributes(attr);
				mA.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				mA.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			mImgLayout.setLayoutParams(params);
			mTitleLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mediacontroller_play_zoom) {
			// Each zoom press flips the state, so presses alternate between landscape fullscreen
			// and portrait.
			mFullscreen = !mFullscreen;
			if (null != mImgLayout) {
				fullScreen();
			}
		}
	}
}
