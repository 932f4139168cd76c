/*
 * Builds a horizontal control bar in code and drives a VideoView through the IMediaController
 * calls. setMediaPlayer attaches the player; show makes the bar visible and schedules the hide
 * Runnable; hide cancels it and takes the bar out of layout. The play button toggles playback and
 * then calls show again, which restarts the countdown, so each tap keeps the bar up for another
 * SHOW_TIME_MS. The play icon is recomputed from the player's state on each show, toggle and
 * attach.
 */
package com.dradera.club.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dradera.club.R;
import com.garrora.media.widget.IMediaController;
import com.garrora.media.widget.VideoView;

/**
 * The bar over the bottom of a VideoView: play/pause on the left, the zoom button
 * (R.id.mediacontroller_play_zoom, clicks go to the listener given) on the right. Shown, it hides
 * itself after three seconds.
 */
public class MediaController extends LinearLayout implements IMediaController {

    private static final int SHOW_TIME_MS = 3000;

    private final ImageButton mPlayButton;
    private final ImageButton mZoomButton;
    private VideoView mPlayer;

    /**
     * Posted on this view by show; running it just calls hide.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MediaController(Context context, OnClickListener zoomListener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x80000000);
        mPlayButton = new ImageButton(context);
        mPlayButton.setBackgroundColor(0);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                updatePlayButton();
                show();
            }
        });
        addView(mPlayButton);
        // A zero-sized spacer with weight 1 takes all leftover width, which pushes the zoom button
        // to the right edge.
        addView(new View(context), new LayoutParams(0, 0, 1f));
        mZoomButton = new ImageButton(context);
        mZoomButton.setId(R.id.mediacontroller_play_zoom);
        mZoomButton.setBackgroundColor(0);
        mZoomButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mZoomButton.setOnClickListener(zoomListener);
        addView(mZoomButton);
        updatePlayButton();
    }

    private void updatePlayButton() {
        // Shows the pause icon only while a player is attached and playing, so before
        // setMediaPlayer it shows play.
        mPlayButton.setImageResource(mPlayer != null && mPlayer.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void setMediaPlayer(VideoView player) {
        mPlayer = player;
        updatePlayButton();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the play button follows the enabled state; the zoom button is left as it is.
        mPlayButton.setEnabled(enabled);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show() {
        updatePlayButton();
        setVisibility(VISIBLE);
        // Removing the pending hide first keeps a single countdown from the latest call: show at 0
        // ms and again at 2000 ms hides at 5000 ms.
        removeCallbacks(mHide);
        postDelayed(mHide, SHOW_TIME_MS);
    }

    @Override
    public void hide() {
        removeCallbacks(mHide);
        // GONE rather than INVISIBLE, so the hidden bar takes no space; isShowing checks for
        // VISIBLE only.
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
