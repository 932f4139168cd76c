/*
 * Records microphone audio to a voice.wav file in the image loader's disk cache directory while a
 * countdown timer reports remaining seconds, and announces results over EventBus tagged with the
 * caller class. startVoice builds a fresh recording thread and timer, and the recording handler
 * posts a success or failure VoiceResule and stops the timer. stopVoice finishes the recording and
 * cancelVoice sets the cancel flag before stopping. Both drop the thread and timer so the next
 * startVoice begins with no leftover state.
 */
package com.dradera.club.action;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.skd.androidrecording.audio.AudioRecordingHandler;
import com.skd.androidrecording.audio.AudioRecordingThread;
import com.dradera.club.app.PMApplication;
import com.dradera.club.event.Time;
import com.dradera.club.event.VoiceResule;

import de.greenrobot.event.EventBus;

public class AudioRec {
    /**
     * Fixed output path, resolved once per instance, so each recording writes to the same file as
     * the one before.
     */
    private String path = ImageLoader.getInstance().getDiskCache().getDirectory().getPath() + "/voice.wav";
    private AudioRecordingThread recordingThread = null;
    /**
     * Shared by all instances and counted in seconds, so 180 gives a three-minute timer of 180000
     * ms.
     */
    public static int maxTime = 180;
    private CountDownTimer mTimer = null;// 最长等待时间
    private Class cls = null;

    public AudioRec(Class cls) {
        this.cls = cls;
    }

    /**
     * Set when a timer is created so that only its first tick is flagged as the start.
     */
    private boolean first = false;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void startVoice(final String pat) {
        // Cancels any leftover timer and leaves mTimer null, so the check below always builds a
        // new one.
        stopTimer();

        recordingThread = new AudioRecordingThread(path, // 录音路径
                new AudioRecordingHandler() {

                    @Override
                    public void onFftDataCapture(final byte[] bytes) {
                    }

                    @Override
                    public void onRecordSuccess() {
                        stopTimer();
                        EventBus.getDefault().post(new VoiceResule(true, "", cls));
                    }

                    @Override
                    public void onRecordingError() {
                        stopTimer();
                        EventBus.getDefault().post(new VoiceResule(false, "", cls));
                        Toast.makeText(PMApplication.getInstance(), "录音失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRecordSaveError() {
                        stopTimer();
                        EventBus.getDefault().post(new VoiceResule(false, "", cls));
                        Toast.makeText(PMApplication.getInstance(), "录音失败", Toast.LENGTH_SHORT).show();
                    }

                });
        if (mTimer == null) {
            first = true;
            mTimer = new CountDownTimer(maxTime * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    try {
                        if (first) {
                            first = false;
                            // The cast applies before the division: 179400 ms stays 179400 as an
                            // int and divides to 179 seconds.
                            Time t=new Time((int) millisUntilFinished / 1000,cls);
                            t.start=true;
                            EventBus.getDefault().post(t);
                        } else {
                            EventBus.getDefault().post(new Time((int) millisUntilFinished / 1000,cls));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onFinish() {
                    // A zero Time event tells listeners the limit was reached, but the recording
                    // thread is not stopped here.
                    EventBus.getDefault().post(new Time(0,cls));
                }
            };
            mTimer.start();
        }
        recordingThread.start();
    }

    public void stopVoice() {
        if (recordingThread != null) {
            recordingThread.stopRecording();
            recordingThread = null;
        }
        stopTimer();
    }

    public void cancelVoice() {
        if (recordingThread != null) {
            // Setting the cancel flag is the only difference from stopVoice, which stops the
            // thread without it.
            recordingThread.setCancel(true);
            recordingThread.stopRecording();
            recordingThread = null;
        }
        stopTimer();
    }

    /**
     * Swallows any exception from cancelling so that stopVoice and cancelVoice still finish
     * clearing their fields.
     */
    private void stopTimer() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }
}
