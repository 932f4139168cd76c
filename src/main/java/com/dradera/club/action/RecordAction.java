/*
 * Runs cloud speech recognition through the iFlytek SpeechRecognizer, saving the audio to
 * voice.wav in the image loader's disk cache. It posts volume, countdown and result events over
 * EventBus, tagged with the caller class. startVoice applies the parameters and then starts
 * listening. When speech begins, a 60-second countdown starts and partial results are collected by
 * their sn key, and the final result posts the joined text. Errors cancel the timer and post a
 * failed VoiceResule with the error code, while stopVoice and cancelVoice end listening and drop
 * the timer.
 */
package com.dradera.club.action;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradera.club.app.PMApplication;
import com.dradera.club.event.Time;
import com.dradera.club.event.VoiceResule;
import com.dradera.club.event.VoiceSize;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频录制动作类
 */
public class RecordAction {

    /**
     * Static, so every instance shares one recognizer, and each constructor replaces it for all of
     * them.
     */
    private static SpeechRecognizer mIat;
    /**
     * Insertion order keeps partial results in their arrival order when they are joined.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private CountDownTimer mTimer = null;// 最长等待时间
    private StringBuffer resultBuffer = null;
    @SuppressWarnings("rawtypes")
    private Class cls = null;

    /**
     * 构造函数
     * @param cls 应答类
     */
    @SuppressWarnings("rawtypes")
    public RecordAction(Class cls) {
        this.cls = cls;
        mIat = SpeechRecognizer.createRecognizer(PMApplication.getInstance(), mInitListener);
    }

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            if (code != 0) {
                Toast.makeText(PMApplication.getInstance(), "录音失败，错误码：" + code, Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * 开始录音，fileName已弃用
     */
    public void startVoice(String fileName) {
        // Parameters are set before startListening so that this session uses them.
        setParam(fileName);

        // 录音回调
        int ret = mIat.startListening(mRecognizerListener);
        if (ret != 0) {
            Toast.makeText(PMApplication.getInstance(), "录音失败,错误码：" + ret, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 停止录音
     */
    public void stopVoice() {
        mIat.stopListening();
        try {
            // mTimer is null if speech never began, and the catch absorbs that case.
            mTimer.cancel();
            mTimer = null;
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * 取消录音
     */
    public void cancelVoice() {
        mIat.cancel();
        try {
            mTimer.cancel();
            mTimer = null;
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    private void setParam(String fileName) {
        mIat.setParameter("params", null);
        mIat.setParameter("engine_type", "cloud");
        // 返回结果格式，支持：xml,json
        mIat.setParameter("result_type", "json");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "60000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，自动停止录音
        mIat.setParameter("vad_eos", "60000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");
        mIat.setParameter("sample_rate", "8000");
        mIat.setParameter("audio_format", "wav");
        // Same file path AudioRec records to, so both recorders share one voice.wav.
        mIat.setParameter("asr_audio_path",ImageLoader.getInstance().getDiskCache().getDirectory().getPath() + "/voice.wav");
        mIat.setParameter("asr_dwa", "0");
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            EventBus.getDefault().post(new VoiceSize(volume, cls));
        }

        @Override
        public void onResult(final RecognizerResult results, boolean isLast) {
            printResult(results, isLast);
        }

        @Override
        public void onError(SpeechError error) {
            // These two codes skip the toast but still cancel the timer and post the failure
            // below.
            if ((error.getErrorCode() != 10118) && (error.getErrorCode() != 20006)) {
                Toast.makeText(PMApplication.getInstance(), "错误码:" + error.getErrorCode(), Toast.LENGTH_LONG).show();
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            EventBus.getDefault().post(new VoiceResule(false, null, error.getErrorCode(),cls));
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onBeginOfSpeech() {
            // Clears results from any earlier session so that only this utterance is joined.
            mIatResults.clear();
            try {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            // Posts a full 60 at once, because CountDownTimer's first tick fires on start with
            // slightly under 60000 ms and reports 59.
            EventBus.getDefault().post(new Time(60,cls));
            mTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    EventBus.getDefault().post(new Time((int) millisUntilFinished / 1000,cls));
                }

                public void onFinish() {
                }
            };
            mTimer.start();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void printResult(RecognizerResult results, boolean end) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If parsing fails, sn stays null and the map stores the text under a null key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A repeated sn replaces its earlier text instead of adding to it.
        mIatResults.put(sn, text);

        // Rebuilt from the map on every result, so sn 1 giving "hello" and sn 2 giving "world"
        // join to "helloworld".
        resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // Only the last result posts the joined text and stops the countdown.
        if (end) {
            EventBus.getDefault().post(new VoiceResule(true, resultBuffer.toString(),cls));
            try {
                mTimer.cancel();
                mTimer = null;
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }
}
