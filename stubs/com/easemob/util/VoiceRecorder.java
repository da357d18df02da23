// Stand-in for the chat SDK's VoiceRecorder: records AMR voice with MediaRecorder, posting the mic level 0..13.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public String startRecording(String appKey, String to, Context context) throws IOException {
        discardRecording();
        file = new File(PathUtil.getInstance().getVoicePath(), getVoiceFileName(to));
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        startTime = SystemClock.elapsedRealtime();
        final MediaRecorder current = recorder;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recorder != current) return;
                handler.sendEmptyMessage(current.getMaxAmplitude() * 13 / 0x7FFF);
                handler.postDelayed(this, 100);
            }
        });
        return file.getAbsolutePath();
    }

    /** Length in seconds; -1011 when no recording was written (e.g. no microphone permission). */
    public int stopRecoding() {
        if (!stop()) return 0;
        if (!file.exists() || file.length() == 0) return -1011;
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    public void discardRecording() {
        if (stop()) file.delete();
    }

    private boolean stop() {
        if (recorder == null) return false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio was captured
        }
        recorder.release();
        recorder = null;
        return true;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public String getVoiceFileName(String to) {
        return to + System.currentTimeMillis() + ".amr";
    }
}
