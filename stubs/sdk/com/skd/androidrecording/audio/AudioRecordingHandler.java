// Stand-in for the audio recorder library: outcome of one recording.
package com.skd.androidrecording.audio;

public interface AudioRecordingHandler {

    void onFftDataCapture(byte[] bytes);

    void onRecordSuccess();

    void onRecordingError();

    void onRecordSaveError();
}
