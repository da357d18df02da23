/*
 * Keeps four notification switches in step with StateCache. onCreate reads each stored flag into
 * its box. Every later toggle writes that flag back, recomputes which boxes may be used and sends
 * a broadcast. Quiet hours override all the other switches, and sound and vibration also depend on
 * accepting messages.
 */
package com.ralvolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.StateCache;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.ui.uilib.HeaderLayout;

/**
 * Message notification settings (More's "消息设置"). Each switch writes the StateCache flag that
 * Main.updateNotificationSettings reads, then broadcasts Main.MESSAGE_BORDER so Main applies it.
 */
@ContentView(R.layout.activity_message_setting)
public class MessageSetting extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.checkBtnAcceptMessage)
	private CheckBox acceptBox;
	@ViewInject(R.id.checkBtnVoice)
	private CheckBox voiceBox;
	@ViewInject(R.id.checkBtnShake)
	private CheckBox shakeBox;
	@ViewInject(R.id.checkBtnBorder)
	private CheckBox borderBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		HeaderLayout header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("");
		header.setMiddleText("消息设置");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		// The label carries the quiet-hour window read from StateCache; with hours 22 and 7 it
		// reads 夜间免打扰（22:00-7:00）.
		borderBox.setText("夜间免打扰（" + StateCache.getMessageBorderHour("message_border_start") + ":00-"
				+ StateCache.getMessageBorderHour("message_border_end") + ":00）");
		acceptBox.setChecked(StateCache.isMessageBorder(Main.MESSAGE_ACCEPT));
		voiceBox.setChecked(StateCache.isMessageBorder(Main.MESSAGE_VOICE));
		shakeBox.setChecked(StateCache.isMessageBorder(Main.MESSAGE_SHAKE));
		borderBox.setChecked(StateCache.isMessageBorder(Main.MESSAGE_BORDER));
		// Applies the enabled rules to the loaded states before any toggle can happen.
		updateEnabled();
		// Listeners are attached only after the initial setChecked calls, so loading the saved
		// states neither writes flags nor sends a broadcast.
		acceptBox.setOnCheckedChangeListener(this);
		voiceBox.setOnCheckedChangeListener(this);
		shakeBox.setOnCheckedChangeListener(this);
		borderBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton box, boolean checked) {
		// Any box other than the first three falls to the quiet-hours key; only these four boxes
		// are registered, so that is the border box.
		String key = box == acceptBox ? Main.MESSAGE_ACCEPT : box == voiceBox ? Main.MESSAGE_VOICE
				: box == shakeBox ? Main.MESSAGE_SHAKE : Main.MESSAGE_BORDER;
		StateCache.setMessageFlag(key, checked);
		updateEnabled();
		// The same action is sent whichever switch changed, not only the quiet-hours one.
		sendBroadcast(new Intent(Main.MESSAGE_BORDER));
	}

	/** Main applies sound and vibration only when messages are accepted and quiet hours are off. */
	private void updateEnabled() {
		// Example: with accept on and quiet hours on, accept, voice and shake are all disabled;
		// turning quiet hours off enables all three again. Disabling keeps the checked state, so a
		// stored flag survives while its box is greyed.
		boolean own = acceptBox.isChecked() && !borderBox.isChecked();
		acceptBox.setEnabled(!borderBox.isChecked());
		voiceBox.setEnabled(own);
		shakeBox.setEnabled(own);
	}
}
