/*
 * Shows the user's voice recordings from the shared Main.voiceList and lets them add one only when
 * that list is empty. initViews builds the adapter over the list and styles the add button. The
 * "action_voice" broadcast, received between onStart and onDestroy, repeats the rebinding and
 * restyling after the list changes elsewhere. Tapping the add button opens DialogAudio when no
 * voice exists and shows a toast otherwise. onPause halts playback on the shared Main media player
 * and timer.
 */
package com.ralvolia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.adapter.VoiceListAdapter;

@ContentView(R.layout.activity_user_voice)
public class EditUserVoice extends BaseActivity implements View.OnClickListener {

  @ViewInject(R.id.voiceListView)
  private ListView voiceListView;
  @ViewInject(R.id.linVoice)
  private LinearLayout voiceContainer;
  @ViewInject(R.id.btnAddVoice)
  private TextView addVoiceButton;
  @ViewInject(R.id.tvVoiceInfo)
  private TextView voiceInfoText;

  private HeaderLayout headerLayout;
  private VoiceListAdapter voiceAdapter;
  private LoadingDialog loadingDialog;

  /**
   * On each "action_voice" broadcast, rebinds the adapter and restyles the button. A non-empty
   * list gets the inactive style and hides the info text; an empty list gets the active style and
   * shows it.
   */
  private BroadcastReceiver voiceReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("action_voice")) {
        voiceAdapter.notifyDataSetChanged();
        voiceListView.setAdapter(voiceAdapter);
        if (Main.voiceList.size() > 0) {
          addVoiceButton.setBackgroundResource(R.drawable.shape_btn_unadd);
          addVoiceButton.setTextColor(getResources().getColor(R.color.text_999));
          voiceInfoText.setVisibility(View.GONE);
        } else {
          addVoiceButton.setBackgroundResource(R.drawable.shape_btn_login);
          addVoiceButton.setTextColor(getResources().getColor(R.color.white));
          voiceInfoText.setVisibility(View.VISIBLE);
        }
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ViewUtils.inject(this);
    initViews();
    initHeader();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Acts only when a timer exists and the player is playing. The player is paused, stopped and
    // reset before the timer is cancelled, so playback ends when this screen is paused.
    if (Main.timer != null) {
      if (Main.mediaPlayer.isPlaying()) {
        Main.mediaPlayer.pause();
        Main.mediaPlayer.stop();
        Main.mediaPlayer.reset();
        Main.timer.cancel();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onStart.
    unregisterReceiver(voiceReceiver);
  }

  @Override
  protected void onStart() {
    super.onStart();
    IntentFilter filterDynamic = new IntentFilter();
    filterDynamic.addAction("action_voice");
    registerReceiver(voiceReceiver, filterDynamic);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebinding the adapter on each resume redraws the list from the current contents of
    // Main.voiceList.
    voiceListView.setAdapter(voiceAdapter);
  }

  private void initViews() {
    addVoiceButton.setOnClickListener(this);
    // A null or empty list counts as having no voice: the button gets the active style and the
    // info text is shown.
    if (Main.voiceList != null && Main.voiceList.size() > 0) {
      addVoiceButton.setBackgroundResource(R.drawable.shape_btn_unadd);
      addVoiceButton.setTextColor(getResources().getColor(R.color.text_999));
      voiceInfoText.setVisibility(View.GONE);
    } else {
      addVoiceButton.setBackgroundResource(R.drawable.shape_btn_login);
      addVoiceButton.setTextColor(getResources().getColor(R.color.white));
      voiceInfoText.setVisibility(View.VISIBLE);
    }
    // The adapter is built over Main.voiceList, and the receiver later only notifies and rebinds
    // it.
    voiceAdapter = new VoiceListAdapter(this, Main.voiceList, true);
    voiceAdapter.notifyDataSetChanged();
    voiceListView.setAdapter(voiceAdapter);
    // A transparent cache colour hint keeps the list background from filling with a solid colour
    // while scrolling.
    voiceListView.setCacheColorHint(0);
  }

  /**
   * 初始化headerLayout
   */
  public void initHeader() {
    headerLayout = (HeaderLayout) findViewById(R.id.mainHeader);
    headerLayout.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
    headerLayout.setMiddleText("声线");
    headerLayout.setRightText("");
    headerLayout.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
      @Override
      public void onClick() {
        EditUserVoice.this.finish();
      }
    });
  }

  private void openVoiceDialog() {
    Intent intent = new Intent(EditUserVoice.this, DialogAudio.class);
    EditUserVoice.this.startActivity(intent);
  }


  @Override
  public void onClick(View v) {
    // At most one voice is allowed, so any existing entry blocks a new recording.
    if (Main.voiceList.size() > 0) {
      UiUtils.showToast(this, "已有声线");
    } else {
      openVoiceDialog();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }
}
