// Stand-in for the audio recorder library: there is no microphone, so it records silence. From
// start() until stopRecording() it measures the time (SystemClock.elapsedRealtime); on stop it
// writes a WAV file (16-bit mono PCM, 8 kHz, all zero samples) of that length to the given path
// and reports onRecordSuccess, or onRecordSaveError when the file cannot be written. A cancelled
// recording writes and reports nothing. Reports are posted to the main looper.
package com.skd.androidrecording.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AudioRecordingThread extends Thread {

    private static final int SAMPLE_RATE = 8000;

    private static final int BYTES_PER_SAMPLE = 2;

    private final String fileName;

    private final AudioRecordingHandler handler;

    private boolean recording = true;

    private volatile boolean cancel;

    public AudioRecordingThread(String fileName, AudioRecordingHandler handler) {
        this.fileName = fileName;
        this.handler = handler;
    }

    @Override
    public void run() {
        long start = SystemClock.elapsedRealtime();
        synchronized (this) {
            while (recording) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        if (cancel) {
            return;
        }
        long samples = (SystemClock.elapsedRealtime() - start) * SAMPLE_RATE / 1000;
        boolean saved;
        try {
            writeSilence(samples * BYTES_PER_SAMPLE);
            saved = true;
        } catch (IOException e) {
            saved = false;
        }
        final boolean ok = saved;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    handler.onRecordSuccess();
                } else {
                    handler.onRecordSaveError();
                }
            }
        });
    }

    public synchronized void stopRecording() {
        recording = false;
        notifyAll();
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    private void writeSilence(long dataLength) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
        try {
            out.write("RIFF".getBytes("US-ASCII"));
            writeInt(out, (int) (36 + dataLength));
            out.write("WAVEfmt ".getBytes("US-ASCII"));
            writeInt(out, 16);
            writeShort(out, 1); // PCM
            writeShort(out, 1); // mono
            writeInt(out, SAMPLE_RATE);
            writeInt(out, SAMPLE_RATE * BYTES_PER_SAMPLE);
            writeShort(out, BYTES_PER_SAMPLE);
            writeShort(out, 8 * BYTES_PER_SAMPLE);
            out.write("data".getBytes("US-ASCII"));
            writeInt(out, (int) dataLength);
            byte[] zeros = new byte[4096];
            for (long left = dataLength; left > 0; left -= zeros.length) {
                out.write(zeros, 0, (int) Math.min(left, zeros.length));
            }
        } finally {
            out.close();
        }
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static void writeShort(OutputStream out, int v) throws IOException {
        out.write(v);
        out.write(v >> 8);
    }
}
