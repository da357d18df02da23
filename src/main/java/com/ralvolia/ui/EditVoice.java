/*
 * Offers fixed theme prompts for recording a voice and shows the shared Main.voiceList below them.
 * Each theme tag opens DialogAudio with the chosen theme in a "theme" extra, but only when no
 * voice exists yet. The voice list container is visible only while the list holds entries. The
 * "action_voice" broadcast, received between onStart and onDestroy, rebinds the adapter and
 * recomputes that visibility. onPause stops the shared Main media player and cancels its timer.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.RandomColorTagView;
import com.ralvolia.ui.uilib.adapter.VoiceListAdapter;

@ContentView(R.layout.activity_edit_voice)
public class EditVoice extends BaseActivity implements View.OnClickListener {

  @ViewInject(R.id.RecommandTag)
  private FlowLayout themeTagLayout;

  @ViewInject(R.id.voiceListView)
  private ListView voiceListView;
  @ViewInject(R.id.linVoice)
  private LinearLayout voiceContainer;

  private HeaderLayout headerLayout;
  private VoiceListAdapter voiceAdapter;
  private LoadingDialog loadingDialog;

  /**
   * Theme labels shown as tags; the tapped label is passed verbatim as the "theme" extra.
   */
  private String[] themes = {"亲昵爱称", "叫你起床", "给你唱歌", "逗你开心", "撒娇卖萌", "磁性暖男"};

  private BroadcastReceiver voiceReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Rebinds the list and shows the container only when Main.voiceList has entries.
      if (intent.getAction().equals("action_voice")) {
        voiceAdapter.notifyDataSetChanged();
        voiceListView.setAdapter(voiceAdapter);
        if (Main.voiceList.size() > 0) {
          voiceContainer.setVisibility(View.VISIBLE);
        } else {
          voiceContainer.setVisibility(View.GONE);
        }
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ViewUtils.inject(this);
    initVoiceList();
    initThemeTags();
    initHeader();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops playback only when a timer exists and the player is playing. It pauses, stops and
    // resets the shared player, then cancels the timer.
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
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("action_voice");
    registerReceiver(voiceReceiver, intentFilter);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebinding on each resume redraws the list from the current Main.voiceList.
    voiceListView.setAdapter(voiceAdapter);
  }

  private void initVoiceList() {
    // A null or empty list hides the container.
    if (Main.voiceList != null && Main.voiceList.size() > 0) {
      voiceContainer.setVisibility(View.VISIBLE);
    } else {
      voiceContainer.setVisibility(View.GONE);
    }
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
        EditVoice.this.finish();
      }
    });
  }

  private void initThemeTags() {
    for (int i = 0; i < themes.length; i++) {

      RandomColorTagView tv = new RandomColorTagView(this);
      tv.setText(themes[i]);
      final String themeName = themes[i];
      tv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // At most one voice is allowed, so an existing entry blocks recording and shows a toast.
          if (Main.voiceList.size() > 0) {
            UiUtils.showToast(EditVoice.this, "你已有声线");
          } else {
            Intent intent = new Intent(EditVoice.this, DialogAudio.class);
            // DialogAudio receives the tapped theme label under the key "theme".
            intent.putExtra("theme", themeName);
            EditVoice.this.startActivity(intent);
          }
        }
      });
      themeTagLayout.addView(tv);
    }
  }


  @Override
  public void onClick(View v) {}

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

}
