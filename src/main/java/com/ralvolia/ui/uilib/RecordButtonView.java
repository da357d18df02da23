/*
 * Compound view with one button that cycles through record, stop, play and stop-playing, plus a
 * delete button and an elapsed-time label. Clicks post messages to the Handler created with the
 * view, which performs the MediaRecorder and MediaPlayer transitions and updates the state field.
 * Only recorder preparation runs on a separate thread, which then posts MSG_START_RECORD.
 * Recording stops after 120 one-second ticks and writes to voicePath, which getSoundPath returns
 * and setVoicePath can point at an existing file.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvolia.AppConstants;
import com.ralvolia.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class RecordButtonView extends LinearLayout implements View.OnClickListener {

	private static final int STATE_IDLE = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_RECORDED = 3;
	private static final int STATE_PLAYING = 4;

	private static final int MSG_START_RECORD = 1;
	private static final int MSG_STOP_RECORD = 2;
	private static final int MSG_PLAY = 3;
	private static final int MSG_STOP_PLAY = 4;
	private static final int MSG_TICK = 5;
	private static final int MSG_RESET = 6;

	private MediaRecorder recorder;

	private MediaPlayer player;

	private ImageButton recordButton;

	private ImageButton deleteButton;

	private TextView timerText;

	private int elapsedSeconds;

	private String voicePath = AppConstants.cacheFilePath
			+ "/record.amr";

	private int state = STATE_IDLE;

	/**
	 * True from the click that starts RecordingThread until MSG_START_RECORD is handled, so repeat
	 * clicks while idle do not start a second recorder.
	 */
	private boolean preparing;

	private Context context;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_RECORD:
				preparing = false;
				// If prepare failed, the thread released the recorder and left it null. Only
				// preparing is cleared here, and the state stays idle.
				if (recorder == null) {
					break;
				}
				try {
					recorder.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				recordButton.setImageResource(R.drawable.icon_stop);
				timerText.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(MSG_TICK);
				state = STATE_RECORDING;
				break;
			case MSG_STOP_RECORD:
				if (recorder != null) {
					recorder.stop();
					recorder.reset();
					recorder.release();
					recorder = null;
				}
				recordButton.setImageResource(R.drawable.icon_play);
				deleteButton.setVisibility(View.VISIBLE);
				state = STATE_RECORDED;
				// Removing the pending tick stops the counter; elapsedSeconds keeps its last value
				// for getTime.
				handler.removeMessages(MSG_TICK);
				break;
			case MSG_PLAY:
				if (player != null) {
					player.release();
				}
				player = new MediaPlayer();
				// On completion the view returns to recorded, so the next click plays again.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						player.stop();
						recordButton.setImageResource(R.drawable.icon_play);
						state = STATE_RECORDED;
					}
				});

				try {
					player.setDataSource(voicePath);
					player.prepare();
					player.start();
				} catch (IOException e) {
					e.printStackTrace();
					player.release();
					player = null;
					break;
				}
				state = STATE_PLAYING;
				recordButton.setImageResource(R.drawable.icon_pause);
				break;
			case MSG_STOP_PLAY:
				player.stop();
				recordButton.setImageResource(R.drawable.icon_play);
				state = STATE_RECORDED;
				break;
			case MSG_TICK:
				// Each tick shows the count and then increments it, so the label runs from 0/120s
				// to 119/120s. When the count reaches 120, the tick posts a stop instead.
				if (elapsedSeconds < 120) {
					timerText.setText(elapsedSeconds++ + "/120s");
					handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
				} else {
					handler.sendEmptyMessage(MSG_STOP_RECORD);
				}
				break;
			case MSG_RESET:
				// Clears playback and the counter, but voicePath and the file it names are left as
				// they are.
				if (player != null && player.isPlaying()) {
					player.stop();
				}
				if (player != null) {
					player.reset();
				}
				state = STATE_IDLE;
				recordButton.setImageResource(R.drawable.icon_record_normal);
				deleteButton.setVisibility(View.INVISIBLE);

				elapsedSeconds = 0;
				timerText.setText("点击录音");

				break;
			}
		}
	};

	public RecordButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * 创建View
	 */
	private void initViews() {
		// Inflates view_record_button without a parent, then adds it to fill this layout. The
		// layout must contain record_btn, record_del_btn and record_timer.
		View root = inflate(context, R.layout.view_record_button, null);
		addView(root, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		recordButton = (ImageButton) root.findViewById(R.id.record_btn);
		deleteButton = (ImageButton) root.findViewById(R.id.record_del_btn);

		recordButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		timerText = (TextView) root.findViewById(R.id.record_timer);
		timerText.setText("点击录音");
	}

	/**
	 * 获取录音储存的文件路径
	 *
	 * @return
	 */
	public ArrayList<String> getSoundPath() {
		// Returns a new one-element list holding the current voicePath.
		ArrayList<String> list = new ArrayList<String>();
		list.addAll(Arrays.asList(voicePath));
		return list;
	}

	/**
	 * 判断当前是否已经录制了语音
	 *
	 * @return
	 */
	public boolean isRecorded() {
		return this.state == STATE_RECORDED;
	}

	/**
	 * 判断当前是否处于语音录制状态中
	 *
	 * @return
	 */
	public boolean isRecording() {
		return this.state == STATE_RECORDING;
	}

	/**
	 * 终止录音和播放
	 */
	public void stopAll() {
		// Stops the recorder directly on the calling thread instead of through the handler.
		if (isRecording()) {
			recorder.stop();
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		if (player != null && player.isPlaying()) {
			player.pause();
			player.stop();
			player.reset();
			state = STATE_RECORDED;
			recordButton.setImageResource(R.drawable.icon_play);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_del_btn:
			// 删除
			handler.sendEmptyMessage(MSG_RESET);
			break;
		case R.id.record_btn:
			// 按当前状态录音、停止录音、播放或停止播放
			if (state == STATE_IDLE && !preparing) {
				preparing = true;
				new RecordingThread().start();
			}
			if (state == STATE_RECORDING) {
				handler.sendEmptyMessage(MSG_STOP_RECORD);
			}
			if (state == STATE_RECORDED) {
				handler.sendEmptyMessage(MSG_PLAY);
			}
			if (state == STATE_PLAYING) {
				handler.sendEmptyMessage(MSG_STOP_PLAY);
			}
			break;
		}
	}

	/**
	 * Configures mono 8 kHz AMR-NB output to voicePath and prepares it off the UI thread. The
	 * start message is posted whether or not prepare succeeded, and the handler checks for null.
	 */
	private class RecordingThread extends Thread {

		@Override
		public void run() {
			super.run();
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioSamplingRate(8000);
			recorder.setOutputFile(voicePath);
			recorder.setAudioChannels(1);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try {
				recorder.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				recorder.release();
				recorder = null;
			}

			handler.sendEmptyMessage(MSG_START_RECORD);
		}
	}

	/**
	 * 设置录音的默认路径
	 *
	 * @param path
	 */
	public void setVoicePath(final String path) {
		// A non-empty path puts the view straight into the recorded state, so the next click plays
		// that file. elapsedSeconds is not touched.
		if (path != null && !path.equals("")) {
			this.voicePath = path;
			state = STATE_RECORDED;
			recordButton.setImageResource(R.drawable.icon_play);
			deleteButton.setVisibility(View.VISIBLE);
			state = STATE_RECORDED;
		}
	}

	/**
	 * 获取录音的时间
	 *
	 * @return
	 */
	public int getTime() {
		return elapsedSeconds;
	}
}
