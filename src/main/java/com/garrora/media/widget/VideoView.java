/*
 * Plays a video with an Android MediaPlayer inside a frame that holds a centred SurfaceView and,
 * optionally, a controller view along the bottom. A player opens only when both a URI and a live
 * surface exist, so setVideoURI and surfaceCreated each try openVideo, and surfaceDestroyed
 * releases the player. Preparation is asynchronous: calling start before it completes only sets
 * mStartWhenPrepared, and onPrepared then seeks to the start time and starts if playback is still
 * wanted. Player callbacks reach the IMediaPlayer listeners with mPlayerHandle in place of the
 * MediaPlayer. The surface is refitted to the video's shape whenever the video size or the view
 * size changes.
 */
package com.garrora.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.garrora.media.player.IMediaPlayer;

import java.io.IOException;

/**
 * Plays a video through Android's MediaPlayer on a surface fitted to the video's aspect ratio. The
 * media controller's view lies along the bottom and a tap shows or hides it.
 */
public class VideoView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView mSurfaceView;
    /**
     * IMediaPlayer declares no methods, so this empty instance is what listeners receive as the
     * player.
     */
    private final IMediaPlayer mPlayerHandle = new IMediaPlayer() {
    };
    private SurfaceHolder mHolder;
    private MediaPlayer mPlayer;
    private Uri mUri;
    private long mStartTimeMs;
    private boolean mPrepared;
    /**
     * Whether playback begins once preparation completes. start sets it, and pause, completion,
     * stopPlayback and a new URI clear it.
     */
    private boolean mStartWhenPrepared;
    private int mVideoWidth, mVideoHeight;
    private IMediaController mController;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        // The surface first fills the frame; fitSurface narrows it later, and Gravity.CENTER keeps
        // it centred.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setMediaController(IMediaController controller) {
        if (mController != null) {
            // The old controller is hidden and its view removed before the new one is added.
            mController.hide();
            removeView(mController.getView());
        }
        mController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
            // The new controller starts hidden and is enabled only if a video is already prepared.
            controller.setEnabled(mPrepared);
            controller.hide();
        }
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * Plays uri from startTimeMs on. statistics is the query the player library sends with its
     * playback log; this player keeps no log.
     */
    public void setVideoURI(Uri uri, long startTimeMs, String statistics) {
        mUri = uri;
        mStartTimeMs = startTimeMs;
        // A new URI does not play by itself; start must be called.
        mStartWhenPrepared = false;
        // Opens now if the surface already exists; otherwise surfaceCreated opens it.
        openVideo();
        requestLayout();
        invalidate();
    }

    public void start() {
        if (mPrepared) {
            mPlayer.start();
        }
        // Set even while playing, so a player prepared later also starts, including one reopened
        // on a new surface.
        mStartWhenPrepared = true;
    }

    public void pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mStartWhenPrepared = false;
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public void stopPlayback() {
        release();
        // Clearing mUri keeps a later surfaceCreated from reopening the video.
        mUri = null;
        mStartWhenPrepared = false;
    }

    private void openVideo() {
        if (mUri == null || mHolder == null) {
            return;
        }
        // The previous player is released first, so only one MediaPlayer exists at a time and
        // mPrepared starts out false.
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mController != null) {
                    mController.setEnabled(true);
                }
                if (mStartTimeMs > 0) {
                    // seekTo takes int milliseconds. A start time of 0 or less plays from the
                    // beginning.
                    mp.seekTo((int) mStartTimeMs);
                }
                if (mStartWhenPrepared) {
                    mp.start();
                }
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                fitSurface();
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The info counts as unhandled unless a listener returns true.
                return mOnInfoListener != null && mOnInfoListener.onInfo(mPlayerHandle, what, extra);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mController != null) {
                    mController.hide();
                }
                // Returning false lets MediaPlayer go on to call the completion listener, as its
                // error contract states.
                return mOnErrorListener != null && mOnErrorListener.onError(mPlayerHandle, what, extra);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playback ended, so a later prepare does not auto-start, and the controller is
                // shown.
                mStartWhenPrepared = false;
                if (mController != null) {
                    mController.show();
                }
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mPlayerHandle);
                }
            }
        });
        try {
            mPlayer.setDataSource(getContext(), mUri);
            mPlayer.setDisplay(mHolder);
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // Setup failures are reported as MEDIA_ERROR_UNKNOWN with extra 0, and the player
            // stays unprepared.
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mPlayerHandle, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (mPlayer != null) {
            // reset stops any playback before the native resources are released. The controller is
            // then disabled because nothing is prepared.
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        if (mController != null) {
            mController.setEnabled(false);
        }
    }

    /** Sizes the surface to the largest rectangle of the video's shape that fits in this view. */
    private void fitSurface() {
        int width = getWidth(), height = getHeight();
        // Nothing is fitted until both the video size and the view size are known.
        if (mVideoWidth == 0 || mVideoHeight == 0 || width == 0 || height == 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) mSurfaceView.getLayoutParams();
        // Compares the aspect ratios by cross-multiplying in long. A wider video fills the width
        // and a taller one fills the height. For example, a 1920x1080 video in a 1000x1000 view
        // gets 1000x562.
        if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
            lp.width = width;
            lp.height = (int) ((long) width * mVideoHeight / mVideoWidth);
        } else {
            lp.width = (int) ((long) height * mVideoWidth / mVideoHeight);
            lp.height = height;
        }
        mSurfaceView.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the surface's layout params change after the current layout pass rather than
        // during it.
        post(new Runnable() {
            @Override
            public void run() {
                fitSurface();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each finished tap toggles the controller. Returning true keeps the later events of the
        // gesture coming to this view.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mController != null) {
            if (mController.isShowing()) {
                mController.hide();
            } else {
                mController.show();
            }
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player goes away with the surface, but mUri and mStartWhenPrepared stay. A new
        // surface therefore reopens the video from mStartTimeMs and restarts it if playback was
        // wanted.
        mHolder = null;
        release();
    }
}
