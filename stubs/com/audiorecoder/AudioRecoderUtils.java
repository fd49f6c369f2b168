package com.audiorecoder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the voice-recorder library: records AMR into the given file and reports the
 * input level in dB every 100 ms on the main thread while recording.
 */
public class AudioRecoderUtils {

    public interface OnAudioStatusUpdateListener {
        void onUpdate(double db);
    }

    private static final int POLL_MS = 100;

    private final File file;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private OnAudioStatusUpdateListener listener;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            int amplitude = recorder.getMaxAmplitude();
            if (listener != null) listener.onUpdate(amplitude > 1 ? 20 * Math.log10(amplitude) : 0);
            handler.postDelayed(this, POLL_MS);
        }
    };

    public AudioRecoderUtils(File file) {
        this.file = file;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            handler.postDelayed(poll, POLL_MS);
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecord() {
        if (recorder == null) return;
        handler.removeCallbacks(poll);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data yet and throws; the file is then unusable.
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
    }
}
