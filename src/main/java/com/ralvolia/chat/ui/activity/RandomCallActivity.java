/*
 * Runs one random-match video call screen: it reads the peer from the intent, loads the peer's
 * public profile from the cloud backend, and either places an outgoing video call or answers an
 * incoming one. A call state listener, registered before the call starts, drives the screen. On
 * ACCEPTED it starts the chronometer, sets the current match record's status to 1 and starts a 180
 * second countdown; expiry ends the call unless isLocked is true. On DISCONNNECTED it maps the
 * error to a status text and callStatus, then finishes. Buttons end the call, like, report or
 * toggle the speaker, and onDestroy sets the match status back to 0.
 */
package com.ralvolia.chat.ui.activity;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.model.MLLovers;
import com.ralvolia.model.MLReportRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.ActionSheetDialog.OnSheetItemClickListener;
import com.ralvolia.ui.uilib.ActionSheetDialog.SheetItemColor;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.Rotate3dAnimation;
import com.ralvolia.ui.uilib.coutdownView;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Fields used here but not declared here, such as username, soundPool, callStatus, incoming and
 * recordedDuration, come from CallActivity.
 */
public class RandomCallActivity extends CallActivity implements OnClickListener {

  private ImageView changeButton;
  private ImageView cardImage;
  private ImageView likeButton;
  private ImageView handsfreeButton;
  private TextView callStateText;
  private TextView nickText;
  private TextView durationText;
  private Chronometer chronometer;
  String connectingText;
  private LinearLayout topLayout, headerLayout, countdownLayout;
  private RelativeLayout voiceControlLayout;

  private ImageView closeButton;
  private TextView waitingText, reportButton;
  private coutdownView countdownView;
  private TextView cityText, constellationText, typeText, willingCallText;
  private LinearLayout willingCallLayout, userContentLayout, userTipLayout;

  private boolean handsfreeOn;
  private boolean pendingFlag;
  private int ringStreamId;
  /**
   * Set only in the incoming branch of onCreate; at disconnect, true selects the normal hang-up
   * texts instead of the unanswered or cancelled ones.
   */
  private boolean answered;
  private MLReportRecord reportRecord;
  /**
   * Points at the most recently created call screen so other code can reach it.
   */
  public static RandomCallActivity instance;
  /**
   * Set true just before this side calls endCall, so the disconnect handler can tell a local
   * hang-up (st6) from a remote one (st7).
   */
  private boolean endedByUser = false;

  private Handler handler = new Handler();
  /**
   * Length given to the countdown view: 180 seconds, three minutes, counted only from acceptance.
   */
  private int countdownSeconds = 180;

  /**
   * Public and not set in this class; while true, countdown expiry leaves the call running, and
   * onCallFinished needs it together with liked.
   */
  public boolean isLocked = false;
  /**
   * Makes the like button act once per screen: the icon swap and the like command happen only on
   * the first tap.
   */
  private boolean liked = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A non-null saved state means the system recreated the activity, so the screen closes rather
    // than placing or answering a second call.
    if (savedInstanceState != null) {
      finish();
      return;
    }

    instance = this;
    setContentView(R.layout.activity_random_call);

    changeButton = (ImageView) findViewById(R.id.ivChange);
    cardImage = (ImageView) findViewById(R.id.swing_card);
    likeButton = (ImageView) findViewById(R.id.ivLike);
    handsfreeButton = (ImageView) findViewById(R.id.iv_handsfree);
    callStateText = (TextView) findViewById(R.id.tv_call_state);
    nickText = (TextView) findViewById(R.id.tv_nick);
    durationText = (TextView) findViewById(R.id.tv_calling_duration);
    chronometer = (Chronometer) findViewById(R.id.chronometer);
    voiceControlLayout = (RelativeLayout) findViewById(R.id.ll_voice_control);
    countdownView = (coutdownView) findViewById(R.id.countdownTimer);
    topLayout = (LinearLayout) findViewById(R.id.topLayout);
    headerLayout = (LinearLayout) findViewById(R.id.llHeaderContent);
    countdownLayout = (LinearLayout) findViewById(R.id.llCountDown);
    closeButton = (ImageView) findViewById(R.id.ibClose);
    waitingText = (TextView) findViewById(R.id.tvWaiting);
    reportButton = (TextView) findViewById(R.id.tvReport);
    cityText = (TextView) findViewById(R.id.tvCity);
    constellationText = (TextView) findViewById(R.id.tvXingzuo);
    typeText = (TextView) findViewById(R.id.tvType);
    willingCallText = (TextView) findViewById(R.id.tvWillingCall);
    willingCallLayout = (LinearLayout) findViewById(R.id.llWillingCall);
    userContentLayout = (LinearLayout) findViewById(R.id.llUserContent);
    userTipLayout = (LinearLayout) findViewById(R.id.llUserTip);

    changeButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    reportButton.setOnClickListener(this);
    likeButton.setOnClickListener(this);
    handsfreeButton.setOnClickListener(this);

    // The animation attached here is cleared again in onCallFinished before the tip layout is
    // hidden.
    userTipLayout.setAnimation(AnimationUtils.loadAnimation(MLApplication.getAppContext(), R.anim.downup));

    // These flags let the call screen wake the device, show over the lock screen and keep the
    // display on during the call.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

    // 注册语音电话的状态的监听
    setupCallStateListener();

    // A fresh random id for this call attempt.
    callId = UUID.randomUUID().toString();
    username = getIntent().getStringExtra("username");
    nickname = getIntent().getStringExtra("nickname");
    avatar = getIntent().getStringExtra("avatar");
    curDateId = getIntent().getStringExtra("curDateID");
    charge = getIntent().getDoubleExtra("charge", 0);
    // The balance is read once here and not refreshed during the call.
    balance = UserHelper.getCurrentUser().getBalance();

    // username is used as the peer's _User object id. The profile fills in asynchronously. On
    // error the profile section keeps its layout state, and only the first call tag is shown.
    new AVQuery<MLUser>("_User").getInBackground(username, new GetCallback<MLUser>() {
      public void done(MLUser user, AVException e) {
        if (e == null) {
          userContentLayout.setVisibility(View.VISIBLE);
          cityText.setText(user.getLocationCity());
          constellationText.setText(user.getConstellation());
          typeText.setText(user.getBelong());

          List<String> willingCall = user.getCallTags();
          if (willingCall != null && willingCall.size() != 0) {
            willingCallLayout.setVisibility(View.VISIBLE);
            willingCallText.setText(willingCall.get(0));
          }
        }
      }

    });
    if (!StringUtils.isBlank(avatar)) {
      UserHelper.displayImage(avatar, cardImage);
    }

    // isComingCall picks the branch: false places a video call, true answers the pending one.
    incoming = getIntent().getBooleanExtra("isComingCall", false);
    nickText.setText(nickname);
    if (!incoming) {// 拨打电话
      // SoundPool.load is asynchronous, so playback is deferred by 300 ms. The returned stream id
      // is stored so every hang-up path can stop the ringback.
      soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
      outgoing = soundPool.load(this, R.raw.outgoing, 1);

      connectingText = getResources().getString(R.string.Are_connected_to_each_other);
      callStateText.setText(connectingText);

      handler.postDelayed(new Runnable() {
        public void run() {
          ringStreamId = playOutgoingRingback();
        }
      }, 300);
      try {
        // If the chat service is not ready, only a toast is shown and the screen stays open.
        EMChatManager.getInstance().makeVideoCall(username);
      } catch (EMServiceNotReadyException e) {
        e.printStackTrace();
        String st2 = getResources().getString(R.string.Is_not_yet_connected_to_the_server);
        runOnUiThread(new Runnable() {
          public void run() {
            UiUtils.showToast(RandomCallActivity.this, st2);
          }
        });
      }
    } else { // 有电话进来
      try {
        // Marking answered makes a later plain disconnect show the hang-up texts rather than the
        // did-not-answer text.
        answered = true;
        // 接听电话
        EMChatManager.getInstance().answerCall();
      } catch (Exception e) {
        e.printStackTrace();
        finish();
      }
    }

    // The countdown is configured now but only started in the ACCEPTED state, so time spent
    // ringing does not count.
    countdownView.setTotalSeconds(countdownSeconds);
    countdownView.setOnTimeCompleteListener(new coutdownView.OnTimeCompleteListener() {

      @Override
      public void onTimeComplete() {
        // While isLocked is true, expiry does nothing and the call continues past 180 seconds.
        if(!isLocked) {
          if (soundPool != null) {
            soundPool.stop(ringStreamId);
          }
          // Flags the hang-up as local, so the disconnect handler shows st6 rather than st7.
          endedByUser = true;
          try {
            EMChatManager.getInstance().endCall();
          } catch (Exception e) {
            e.printStackTrace();
            finish();
          }
        }
      }

    });
    if (charge != 0) {
      chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

        @Override
        public void onChronometerTick(Chronometer chronometer) {
        }
      });
    }
  }

  /**
   * Returns the peer id read from the intent's username extra.
   */
  public String getUsername() {
    return username;
  }

  /**
   * 设置通话状态监听
   */
  void setupCallStateListener() {
    // Each branch posts its view changes through runOnUiThread, so they run on the main thread
    // whichever thread the chat SDK calls back on.
    callStateListener = new EMCallStateChangeListener() {

      @Override
      public void onCallStateChanged(CallState callState, CallError error) {
        switch (callState) {
          case CONNECTING: // 正在连接对方
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                callStateText.setText(connectingText);
              }
            });
            break;
          case CONNECTED: // 双方已经建立连接
            runOnUiThread(new Runnable() {

              @Override
              public void run() {
                String st3 = getResources().getString(R.string.have_connected_with);
                callStateText.setText(st3);
              }
            });

            break;

          case ACCEPTED: // 电话接通成功
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // A failure while stopping the ringback is ignored, so the rest of the acceptance
                // setup still runs.
                try {
                  if (soundPool != null)
                    soundPool.stop(ringStreamId);
                } catch (Exception e) {
                }
                // The call starts on the earpiece, which matches handsfreeOn starting false.
                disableSpeaker();
                chronometer.setVisibility(View.VISIBLE);
                // The base is set to the current elapsed time, so the display counts from
                // acceptance, starting at 00:00.
                chronometer.setBase(SystemClock.elapsedRealtime());
                // Sets status 1 on the shared current match record; onDestroy writes 0 back.
                MLLovers lover = RandomCallMatchingActivity.getCurrentLovers();
                lover.setStatus(1);
                lover.saveInBackground();
                chronometer.start();
                String str4 = getResources().getString(R.string.In_the_call);
                callStateText.setText(str4);
                callStatus = CallStatus.NORMAL;
                waitingText.setVisibility(View.GONE);
                // From here the countdown runs 180 seconds unless stopped by onCallFinished.
                countdownView.startCountdown();
              }
            });
            break;
          case DISCONNNECTED: // 电话断了
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                chronometer.stop();
                // The chronometer text is kept as the call duration; for example, after 135
                // seconds it reads 02:15.
                recordedDuration = chronometer.getText().toString();
                String st1 = getResources().getString(R.string.The_other_party_refused_to_accept);
                String st2 = getResources().getString(R.string.Connection_failure);
                String st3 = getResources().getString(R.string.The_other_party_is_not_online);
                String st4 = getResources().getString(R.string.The_other_is_on_the_phone_please);
                String st5 = getResources().getString(R.string.The_other_party_did_not_answer_new);
                String st6 = getResources().getString(R.string.hang_up);
                String st7 = getResources().getString(R.string.The_other_is_hang_up);
                String st8 = getResources().getString(R.string.did_not_answer);
                String st9 = getResources().getString(R.string.Has_been_cancelled);
                String st10 = getResources().getString(R.string.hang_up);

                // For a rejected, unavailable or unanswered call, every MLLovers row whose user
                // field points to the peer is deleted in the background, if the query succeeds and
                // finds any.
                if (error == CallError.REJECTED || error == CallError.ERROR_INAVAILABLE
                    || error == CallError.ERROR_NORESPONSE) {
                  MLUser u = new MLUser();
                  u.setObjectId(username);
                  AVQuery<MLLovers> q = new AVQuery<MLLovers>("MLLovers");
                  q.whereEqualTo("user", u);
                  q.findInBackground(new FindCallback<MLLovers>() {

                    @Override
                    public void done(List<MLLovers> lovers, AVException e) {
                      if (e == null && lovers.size() != 0) {
                        AVObject.deleteAllInBackground(lovers, null);
                      }
                    }
                  });
                }
                // Each specific error sets a text. All except ERROR_TRANSPORT also set callStatus;
                // the transport case leaves callStatus unchanged.
                if (error == CallError.REJECTED) {
                  callStatus = CallStatus.BEREFUESD;
                  callStateText.setText(st1);
                } else if (error == CallError.ERROR_TRANSPORT) {
                  callStateText.setText(st2);
                } else if (error == CallError.ERROR_INAVAILABLE) {
                  callStatus = CallStatus.OFFLINE;
                  callStateText.setText(st3);
                } else if (error == CallError.ERROR_BUSY) {
                  callStatus = CallStatus.BUSY;
                  callStateText.setText(st4);
                } else if (error == CallError.ERROR_NORESPONSE) {
                  callStatus = CallStatus.NORESPONSE;
                  callStateText.setText(st5);
                } else {
                  // With no specific error, the flags choose the text. Example: an incoming
                  // answered call that the peer ends gives NORMAL and st7. An outgoing call has
                  // answered false, but ACCEPTED set NORMAL, so it shows st10; if it was never
                  // accepted, it becomes CANCED.
                  if (answered) {
                    callStatus = CallStatus.NORMAL;
                    if (endedByUser) {
                      callStateText.setText(st6);
                    } else {
                      callStateText.setText(st7);
                    }
                  } else {
                    if (incoming) {
                      callStatus = CallStatus.UNANSWERED;
                      callStateText.setText(st8);
                    } else {
                      if (callStatus != CallStatus.NORMAL) {
                        callStatus = CallStatus.CANCED;
                        callStateText.setText(st9);
                      } else {
                        callStateText.setText(st10);
                      }
                    }
                  }
                }
                // Finishing waits 200 ms after the text is set. An 800 ms fade is then started on
                // the root layout immediately before finish().
                handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    Animation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(800);
                    findViewById(R.id.root_layout).startAnimation(animation);
                    finish();
                  }
                }, 200);
              }
            });
            break;
          default:
            break;
        }

      }
    };

    // The listener is registered in onCreate before the call is placed or answered, so early state
    // changes reach it.
    EMChatManager.getInstance().addVoiceCallStateChangeListener(callStateListener);
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.ibClose:

        // Asks before ending the call. Cancel does nothing; confirm stops the ringback, flags a
        // local hang-up and calls endCall, and the disconnect handler then closes the screen.
        MyAlertDialog alertDialog = new MyAlertDialog(RandomCallActivity.this).builder().setTitle("温馨提示").setMsg("您正在通话中是否挂断？");
        alertDialog.setNegativeButton("取消", new OnClickListener() {

          @Override
          public void onClick(View v) {
            return;
          }
        });
        alertDialog.setPositiveButton("确定", new OnClickListener() {

          @Override
          public void onClick(View v) {
            if (soundPool != null) {
              soundPool.stop(ringStreamId);
            }
            endedByUser = true;
            try {
              // 挂断电话
              EMChatManager.getInstance().endCall();
            } catch (Exception e) {
              e.printStackTrace();
              finish();
            }
          }
        });

        alertDialog.show();
        break;
      case R.id.tvReport:
        // Offers three fixed report reasons; each one passes its label text unchanged to
        // submitReport.
        new ActionSheetDialog(RandomCallActivity.this)
            .builder()
            .setTitle("举报类型")
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .addSheetItem("色情狂 ", SheetItemColor.Gray, new OnSheetItemClickListener() {
              @Override
              public void onClick(int which) {
                submitReport("色情狂 ");
              }
            })
            .addSheetItem("乱骂人", SheetItemColor.Gray, new OnSheetItemClickListener() {
              @Override
              public void onClick(int which) {
                submitReport("乱骂人");
              }
            })
            .addSheetItem("神经病", SheetItemColor.Gray, new OnSheetItemClickListener() {
              @Override
              public void onClick(int which) {
                submitReport("神经病");
              }
            })
            .show();
        break;
      // Ends the current call the same way as countdown expiry, leaving the disconnect handler to
      // show st6 and finish.
      case R.id.ivChange:
        if (soundPool != null) {
          soundPool.stop(ringStreamId);
        }
        endedByUser = true;
        try {
          EMChatManager.getInstance().endCall();
        } catch (Exception e) {
          e.printStackTrace();
          finish();
        }
        break;
      case R.id.ivLike:
        // On the first tap the icon changes and liked is set. onCallFinished(1) reveals the card
        // only if isLocked is already true. A CMD message with action com.ralvolia.CALL_LIKE is
        // then sent to the peer.
        if (!liked) {
          likeButton.setImageResource(R.drawable.icon_call_liked);
          liked = true;
          onCallFinished(1);

          EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
          CmdMessageBody cmdBody = new CmdMessageBody("com.ralvolia.CALL_LIKE");
          cmdMsg.setReceipt(username);
          cmdMsg.addBody(cmdBody);
          EMChatManager.getInstance().sendMessage(cmdMsg, null);

        }
        break;
      case R.id.iv_handsfree:
        // Toggles between speaker and earpiece, keeping the icon and handsfreeOn in step.
        if (handsfreeOn) {
          handsfreeButton.setImageResource(R.drawable.icon_speaker_normal);
          disableSpeaker();
          handsfreeOn = false;
        } else {
          handsfreeButton.setImageResource(R.drawable.icon_speaker_on);
          enableSpeaker();
          handsfreeOn = true;
        }
        break;
      // Stops the incoming ringtone, rejects the call and records REFUESD; if rejectCall throws,
      // the screen finishes.
      case R.id.btn_refuse_call:// 拒绝接听
        if (ringtone != null) {
          ringtone.stop();
        }

        try {
          EMChatManager.getInstance().rejectCall();
        } catch (Exception e) {
          e.printStackTrace();
          finish();
        }

        callStatus = CallStatus.REFUESD;
        break;

      case R.id.btn_hangup_call: // 挂断通话
        if (soundPool != null) {
          soundPool.stop(ringStreamId);
        }
        endedByUser = true;
        try {
          EMChatManager.getInstance().endCall();
        } catch (Exception e) {
          e.printStackTrace();
          finish();
        }
        break;
    }
  }

  /**
   * Looks up a report by the current user about the peer, reusing the first match or creating a
   * new record, so a repeat report overwrites the remark instead of adding a row. After saving
   * with status 0, it calls the reportUser cloud function with the peer id. A failure at any of
   * the three steps shows the same network error toast.
   */
  private void submitReport(String remark) {
    AVQuery<MLReportRecord> q = new AVQuery<MLReportRecord>("MLReportRecord");
    final MLUser reportee = new MLUser();
    reportee.setObjectId(username);

    final MLUser reporter = new MLUser();
    reporter.setObjectId(UserHelper.getCurrentUserId());

    q.whereEqualTo("reportee", reportee);
    q.whereEqualTo("reporter", reporter);
    q.findInBackground(new FindCallback<MLReportRecord>() {

      @Override
      public void done(List<MLReportRecord> records, AVException e) {
        if (e == null) {
          if (records.size() > 0) {
            reportRecord = records.get(0);
          } else {
            reportRecord = new MLReportRecord();
          }
          reportRecord.setRemark(remark);
          reportRecord.setReporter(reporter);
          reportRecord.setReportee(reportee);
          // Status 0 is written on every submit, including when an existing record is reused.
          reportRecord.setStatus(0);
          reportRecord.saveInBackground(new SaveCallback() {

            @Override
            public void done(AVException e) {
              if (e == null) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userId", reportee.getObjectId());
                AVCloud.callFunctionInBackground("reportUser", params, new FunctionCallback<Object>() {

                  @Override
                  public void done(Object result, AVException e) {
                    if (e == null) {
                      UiUtils.showToast(RandomCallActivity.this, "举报成功");
                      AVAnalytics.onEvent(RandomCallActivity.this, "举报");
                    } else {
                      UiUtils.showToast(RandomCallActivity.this, "网络错误，请稍后重试");
                    }
                  }
                });
              } else {
                UiUtils.showToast(RandomCallActivity.this, "网络错误，请稍后重试");
              }
            }

          });
        } else {
          UiUtils.showToast(RandomCallActivity.this, "网络错误，请稍后重试");
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    // Writes status 0 on the shared match record, undoing the 1 set when the call was accepted.
    MLLovers match = RandomCallMatchingActivity.getCurrentLovers();
    match.setStatus(0);
    match.saveInBackground();
    super.onDestroy();
  }

  /**
   * The reveal runs only when liked and isLocked are both true: it hides the countdown and tip,
   * shows the header and top bar, flips the card and stops the countdown. Flag 1 also sends a
   * fixed text message to the peer after adding it to the local conversation looked up by the
   * current user's id.
   */
  public void onCallFinished(int flag) {
    if(liked && isLocked) {
      countdownLayout.setVisibility(View.GONE);

      headerLayout.setVisibility(View.VISIBLE);
      // Clears the animation attached in onCreate before hiding the tip layout.
      userTipLayout.setAnimation(null);
      userTipLayout.setVisibility(View.GONE);

      flipCard();
      topLayout.setVisibility(View.VISIBLE);
      countdownView.stopCountdown();
      if (flag == 1) {
        //发送消息给对方
        EMConversation conversation = EMChatManager.getInstance().getConversation(UserHelper.getCurrentUserId());
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody("和你聊的很开心哦");
        message.addBody(body);
        message.setReceipt(username);
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, null);
      }
    }
  }

  /**
   * Runs in two stages. A Rotate3dAnimation built from zero arguments starts first; when it ends,
   * a second one centred on the card runs for 1000 ms with acceleration. fillAfter keeps the card
   * in its final pose.
   */
  private void flipCard() {
    Rotate3dAnimation rotation = new Rotate3dAnimation(0, 0, 0, 0, 0, true);
    rotation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // The centre is half the current size; for example, a 300 by 400 pixel card gives (150,
        // 200).
        float centerX = cardImage.getWidth() / 2.0f;
        float centerY = cardImage.getHeight() / 2.0f;

        Rotate3dAnimation rotation = new Rotate3dAnimation(720, 0, centerX, centerY, 310.0f, false);
        rotation.setDuration(1000);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        cardImage.startAnimation(rotation);
      }
    })
    ;
    cardImage.startAnimation(rotation);
  }

  @Override
  public void onBackPressed() {
    // Same confirmation as the close button. Confirm here records the chronometer text and
    // finishes directly instead of waiting for the disconnect callback, and endedByUser stays
    // false.
    MyAlertDialog alertDialog = new MyAlertDialog(RandomCallActivity.this).builder().setTitle("温馨提示").setMsg("您正在通话中是否挂断？");
    alertDialog.setNegativeButton("取消", new OnClickListener() {

      @Override
      public void onClick(View v) {
        return;
      }
    });
    alertDialog.setPositiveButton("确定", new OnClickListener() {

      @Override
      public void onClick(View v) {
        EMChatManager.getInstance().endCall();
        recordedDuration = chronometer.getText().toString();
        finish();
      }
    });

    alertDialog.show();
  }
}
