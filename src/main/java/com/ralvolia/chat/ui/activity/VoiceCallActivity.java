/*
 * Runs one voice call screen on the EMChatManager call service, for both outgoing and incoming
 * calls, and bills the call per started minute through the modifyBalance cloud function. onCreate
 * binds the views, registers the call state listener and reads the peer, price and direction from
 * the intent. It then either dials the peer, with a ringback tone and a push notification, or
 * rings locally until the user answers or refuses. Next it installs one of three chronometer tick
 * listeners, chosen by the customization flag and the call direction. The state listener starts
 * the chronometer on ACCEPTED, which drives the billing, and on DISCONNNECTED picks the final
 * status text and closes the screen after a short delay.
 */
package com.ralvolia.chat.ui.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.ralvolia.R;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.model.MLCallRecord;
import com.ralvolia.model.MLCustomizationRecord;
import com.ralvolia.model.MLIncomeRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Main;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceCallActivity extends CallActivity implements
		OnClickListener {

	/**
	 * Last three characters of the chronometer text. Only the plain paid-call tick listener writes
	 * it; the customization listeners use a local of the same name.
	 */
	String tickSuffix;
	 /**
	  * Set only on the outgoing path in onCreate, and shown again whenever the call service
	  * reports CONNECTING.
	  */
	 String connectingText;

	private RelativeLayout comingCallLayout;
	private RelativeLayout controlLayout;
	private Button refuseButton;
	private Button answerButton;
	private Button hangupButton;
	private ImageView muteIcon;
	private ImageView handsfreeIcon;
	private ImageView swingCard;

	private TextView callStateText;
	private TextView nicknameText;
	private TextView durationText;
	private TextView priceText;
	private TextView customizationText;

	/**
	 * Mirrors the mute toggle, so each tap flips the microphone state and the icon together.
	 */
	private boolean muted;
	private boolean speakerOn;
	/**
	 * Set only on the callee side when the answer button is tapped; the disconnect handler reads
	 * it to pick the hang-up text.
	 */
	private boolean answered;
	/**
	 * Static, so every instance shares it; each onCreate resets it from the intent extra, which
	 * defaults to false.
	 */
	static boolean isCustomization = false;

	private Chronometer chronometer;

	private MLCustomizationRecord customizationRecord;
	private AVQuery<MLCustomizationRecord> customizationQuery;

	/**
	 * SoundPool stream id returned by playOutgoingRingback. It is passed to soundPool.stop when
	 * the call is accepted, hung up or ended by a billing failure.
	 */
	private int streamId;

	private boolean hungUpByMe = false;

	/**
	 * Built with the no-argument constructor while the activity is created, so its posted
	 * runnables run on the main looper.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Running total used only by the customization caller branch; the other branches accumulate
	 * into accumulatedCharge.
	 */
	double totalCharge = 0;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// A non-null bundle means the activity is being recreated. The call session is not
		// rebuilt, so the screen simply closes.
		if (bundle != null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_voice_call);
		comingCallLayout = (RelativeLayout) findViewById(R.id.ll_coming_call);
		refuseButton = (Button) findViewById(R.id.btn_refuse_call);
		answerButton = (Button) findViewById(R.id.btn_answer_call);
		hangupButton = (Button) findViewById(R.id.btn_hangup_call);
		swingCard = (ImageView) findViewById(R.id.swing_card);
		muteIcon = (ImageView) findViewById(R.id.iv_mute);
		handsfreeIcon = (ImageView) findViewById(R.id.iv_handsfree);
		callStateText = (TextView) findViewById(R.id.tv_call_state);
		nicknameText = (TextView) findViewById(R.id.tv_nick);
		durationText = (TextView) findViewById(R.id.tv_calling_duration);
		priceText = (TextView) findViewById(R.id.tv_price);
		customizationText = (TextView) findViewById(R.id.tv_isCustomazition);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		controlLayout = (RelativeLayout) findViewById(R.id.ll_voice_control);

		refuseButton.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		hangupButton.setOnClickListener(this);
		muteIcon.setOnClickListener(this);
		handsfreeIcon.setOnClickListener(this);

		// Lets the call screen show over the lock screen, wake the display and keep it on for the
		// whole call.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registered before dialing or answering, so no state change from the call service is
		// missed.
		registerCallListener();

		callId = UUID.randomUUID().toString();
		username = getIntent().getStringExtra("username");
		nickname = getIntent().getStringExtra("nickname");
		avatar = getIntent().getStringExtra("avatar");
		curDateId = getIntent().getStringExtra("curDateID");
		charge = getIntent().getDoubleExtra("charge", 0);
		// The extra key is spelled "isCustomazition", and the sender must use that same spelling.
		isCustomization = getIntent().getBooleanExtra("isCustomazition", false);

		currentUser = UserHelper.getCurrentUser();
		currentUser.setObjectId(UserHelper.getCurrentUserId());
		balance = currentUser.getBalance();

		if (!StringUtils.isBlank(avatar)) {
			UserHelper.displayAvatar(avatar, swingCard);
		}

		incoming = getIntent().getBooleanExtra("isComingCall", false);
		nicknameText.setText(nickname);
		if (!incoming) { // 播放
			// Uses a one-stream pool on the ring stream. SoundPool.load is asynchronous, which is
			// why playback is posted 300 ms later instead of started at once.
			soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
			outgoing = soundPool.load(this, R.raw.outgoing, 1);

			comingCallLayout.setVisibility(View.INVISIBLE);
			controlLayout.setVisibility(View.VISIBLE);
			connectingText = getResources().getString(
					R.string.Are_connected_to_each_other);
			callStateText.setText(connectingText);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					streamId = playOutgoingRingback();
				}
			}, 300);

			try {
				// Throws EMServiceNotReadyException when the chat service is not connected. In
				// that case the push below is skipped as well, only a toast appears, and the
				// screen stays open.
				EMChatManager.getInstance().makeVoiceCall(username);

				// 推送
				// 实例查询
				AVQuery<AVInstallation> query = AVInstallation.getQuery();
				// Targets every installation whose channels include the callee's username.
				query.whereEqualTo("channels", username);
				// 发送推送
				AVPush push = new AVPush();

				push.setQuery(query);
				try {
					// The nickname is concatenated straight into the JSON text. A nickname
					// containing a double quote or backslash makes the parse fail; the
					// JSONException is caught and no push is sent, although the call has already
					// been placed.
					push.setData(new JSONObject("{\"alert\": \""
							+ currentUser.getNickname()
							+ "请求与你通话\", \"sound\": \"default\","
							+ "\"action\": \"com.ralvolia.NEW__PUSH\"}"));
					push.sendInBackground();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (final EMServiceNotReadyException e) {
				e.printStackTrace();

				String notConnectedMessage = getResources().getString(
						R.string.Is_not_yet_connected_to_the_server);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UiUtils.showToast(VoiceCallActivity.this,
								notConnectedMessage);

					}
				});
			}
		} else { // 振铃
			// On an incoming call only the answer/refuse layout is visible. Ringtone mode with
			// speakerphone makes the ring audible, and answering turns the speaker off again.
			controlLayout.setVisibility(View.GONE);
			Uri ringUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			audioManager.setMode(AudioManager.MODE_RINGTONE);
			audioManager.setSpeakerphoneOn(true);
			ringtone = RingtoneManager.getRingtone(this, ringUri);
			ringtone.play();
		}

		
		 // Picks the billing listener: customization caller, customization callee, or a plain paid
		 // call when the intent carried a non-zero charge. With charge 0 and no customization, no
		 // listener is set and the chronometer only counts.
		 if (VoiceCallActivity.isCustomization  && !incoming) { //主动
			
			 customizationRecord = Main.pendingRecord;
			 tickCount = 0;
			 // Both customization branches override the intent's charge with a fixed 0.2 per
			 // minute.
			 charge = 0.2;
			 totalCharge = 0; 
			 // No balance moves in this branch; each minute only updates the pending customization
			 // record.
			 chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
				
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					String time = chronometer.getText().toString();
					// The chronometer text ends in ":01" once per minute (00:01, 01:01, ...), so
					// each started minute is billed at its first second. A call ended at 02:30
					// reaches tickCount 3 and a total of about 0.6.
					String tickSuffix = time.substring(time.length() - 3, time.length());

					if (":01".equals(tickSuffix)) {
						tickCount++;
						totalCharge = totalCharge + charge;
						if (tickCount == 1) {
							
							Intent intent = new Intent();
							intent.setAction("action_new_invited");
							// On the first minute it broadcasts action_new_invited and marks the
							// record as won by the current user, with status 1, time 1 and price
							// 0.2.
							sendBroadcast(intent);
							
							MLUser chargeUser = new MLUser();
							chargeUser.setObjectId(username);
							MLUser incomeUser = new MLUser();
							incomeUser.setObjectId(UserHelper.getCurrentUserId());
							
							// Main.pendingRecord may be null; then only the broadcast and the
							// running total are updated.
							if (customizationRecord != null) {
								customizationRecord.setTime(tickCount);
								customizationRecord.setPrice(totalCharge);
								customizationRecord.setWinner(incomeUser);
								customizationRecord.setStatus(1);
								customizationRecord.saveInBackground(new SaveCallback() {

									@Override
									public void done(AVException arg0) {
										
									}
								});
							}
						} else if (tickCount != 1 && customizationRecord != null) {
							// increment sends an atomic counter change with the next save, so time
							// grows by one per minute without reading the stored value first.
							customizationRecord.increment("time");

							// Rounds to two decimals to strip double drift: 0.2 + 0.2 + 0.2 is
							// 0.6000000000000001 as doubles and is stored as 0.6. Writing the
							// rounded value back into the total keeps the error from building up.
							BigDecimal bd = (new BigDecimal(totalCharge)).setScale(2,
									BigDecimal.ROUND_HALF_UP);
							
							totalCharge = bd.doubleValue();
							
							customizationRecord.setPrice(totalCharge);
							customizationRecord.setStatus(1);
							customizationRecord.saveInBackground();
							
						}
					}
				}
			});
		} else if (VoiceCallActivity.isCustomization && incoming) { // 受邀情侣

			Main.loveCallPending = true;
			 customizationRecord = null;
			 tickCount = 0;
			 accumulatedCharge = 0;
			 customizationText.setVisibility(View.VISIBLE);
			 priceText.setVisibility(View.VISIBLE);
			 charge = 0.2;
			 customizationQuery = new AVQuery<MLCustomizationRecord>(
					 "MLCustomizationRecord");

			 chronometer
			 .setOnChronometerTickListener(new OnChronometerTickListener() {

				 @Override
				 public void onChronometerTick(Chronometer chronometer) {
					 String time = chronometer.getText().toString();
					 String tickSuffix = time.substring(time.length() - 3,
							 time.length());

					 // Each started minute makes two cloud calls in sequence. First it debits the
					 // current user by charge (type 11); only if that succeeds does it credit the
					 // peer (type 12).
					 if (":01".equals(tickSuffix)) {
						 @SuppressWarnings("rawtypes")
						HashMap param = new HashMap();
						 param.put("userId", UserHelper.getCurrentUserId());
						 param.put("aboutUserId", username);
						 param.put("price", -charge);
						 param.put("type", 11);
						 // The first debit omits noCreate and returns an id, which is kept as
						 // incomeRecord. Later debits pass noCreate, and the client updates that
						 // record's price itself.
						 if (tickCount > 0) {
							 param.put("noCreate", 1);
						 }

						 AVCloud.callFunctionInBackground("modifyBalance", param,
								 new FunctionCallback<String>() {
							 @Override
							 public void done(String result, AVException error) {
								 onTickCharged(result, error);
							 }

							 public void onTickCharged(String objectId,
									 AVException error) {
								 if (error == null) { // 成功

									 // tickCount is still 0 only in the first minute's reply, so
									 // the record id is captured exactly once.
									 if (tickCount <= 0) {
										 incomeRecord = new MLIncomeRecord();
										 incomeRecord.setObjectId(objectId);
									 }

									 // The count and the total advance only after a successful
									 // debit, so a failed minute is never added.
									 tickCount++;
									 accumulatedCharge = accumulatedCharge
											 + charge;
									 // From the second minute on, both records hold the rounded
									 // cumulative total: negative on the payer's record and
									 // positive on the peer's, e.g. -0.4 and 0.4 after minute two.
									 // peerIncomeRecord is assigned only by the first minute's
									 // credit callback, so that callback must have succeeded
									 // before this point.
									 if (tickCount != 1) {
										 BigDecimal bd = (new BigDecimal(
												 accumulatedCharge)).setScale(
														 2, BigDecimal.ROUND_HALF_UP);
										 accumulatedCharge = bd
												 .doubleValue();
										 incomeRecord
										 .setPrice(-accumulatedCharge);

										 incomeRecord.saveInBackground();

										 peerIncomeRecord
										 .setPrice(accumulatedCharge);
										 peerIncomeRecord
										 .saveInBackground();
									 }

									 @SuppressWarnings("rawtypes")
									 HashMap incomeParam = new HashMap();
									 incomeParam.put("userId", username);
									 incomeParam.put("aboutUserId",
											 UserHelper.getCurrentUserId());
									 incomeParam.put("price", charge);
									 incomeParam.put("type", 12);
									 // tickCount was already incremented above, so here the first
									 // minute sees 1. That first credit creates the peer record;
									 // later credits pass noCreate.
									 if (tickCount > 1) {
										 incomeParam.put("noCreate", 1);
									 }

									 AVCloud.callFunctionInBackground(
											 "modifyBalance", incomeParam,
											 new FunctionCallback<String>() {
										 @Override
										 public void done(String result,
												 AVException error) {
											 onIncomeCharged(result, error);

										 }

										 public void onIncomeCharged(
												 String objectId,
												 AVException error) {
											 if (error == null) { // 成功
												 // For the same reason, only the first minute's
												 // credit reply, seen with tickCount 1, stores the
												 // peer record id.
												 if (tickCount <= 1) {
													 peerIncomeRecord = new MLIncomeRecord();
													 peerIncomeRecord
													 .setObjectId(objectId);
												 }
											 } else { // 出错

												 // A failed credit ends the call: the ringback stops,
												 // the hang-up is marked as ours and the call is
												 // ended, so the disconnect handler then closes the
												 // screen.
												 UiUtils.showToast(
														 VoiceCallActivity.this,
														 "网络出错");

												 if (soundPool != null) {
													 soundPool.stop(streamId);
												 }

												 hungUpByMe = true;
												 // If endCall itself throws, the call is released and
												 // the screen finished here directly instead of
												 // waiting for the disconnect state.
												 try {
													 EMChatManager
													 .getInstance()
													 .endCall();
												 } catch (Exception e1) {
													 e1.printStackTrace();

													 releaseCall(0);
													 finish();
												 }
											 }
										 }
									 });

								 } else { // 出错

									 // Timeouts and connection failures get a network toast
									 // directly. Any other error message is parsed as JSON with a
									 // numeric "code", where 201 means insufficient balance. A
									 // message that is not JSON only logs the parse error, and the
									 // call is still ended below.
									 if (error.getCode() == AVException.TIMEOUT
											 || error.getCode() == AVException.CONNECTION_FAILED) {
										 UiUtils.showToast(
												 VoiceCallActivity.this,
												 "请检查网络");
									 } else {
										 try {
											 String message = error.getMessage();

											 JSONObject json = new JSONObject(
													 message);
											 int errCode = json.getInt("code");

											 if (errCode == 201) {
												 UiUtils.showToast(
														 VoiceCallActivity.this,
														 "余额不足");
											 } else if (errCode == 202) {
												 UiUtils.showToast(
														 VoiceCallActivity.this,
														 "请检查网络");
											 } else {
												 UiUtils.showToast(
														 VoiceCallActivity.this,
														 "请检查网络");
											 }
										 } catch (JSONException e) {
											 e.printStackTrace();
										 }

									 }

									 // Any failed debit ends the call the same way the hang-up
									 // button does.
									 if (soundPool != null) {
										 soundPool.stop(streamId);
									 }

									 hungUpByMe = true;
									 try {
										 EMChatManager.getInstance()
										 .endCall();
									 } catch (Exception e) {
										 e.printStackTrace();

										 releaseCall(0);
										 finish();
									 }
								 }
							 }
						 });

					 }
				 }
			 }
					 );
		}else if (charge != 0) {
			// Plain paid call: it debits with type 9 and credits with type 10, using the same
			// two-step flow as the customization callee. It also keeps an MLCallRecord that tracks
			// minutes and cost.
			tickCount = 0;
			accumulatedCharge = 0;
			chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {

				@Override
				public void onChronometerTick(Chronometer chronometer) {
					String time = chronometer.getText().toString();
					tickSuffix = time.substring(time.length() - 3, time.length());

					if (":01".equals(tickSuffix)) {
						@SuppressWarnings("rawtypes")
						HashMap param = new HashMap();
						param.put("userId", UserHelper.getCurrentUserId());
						param.put("aboutUserId", username);
						param.put("price", -charge);
						param.put("type", 9);
						if (tickCount > 0) {
							param.put("noCreate", 1);
						}

						AVCloud.callFunctionInBackground("modifyBalance", param,
								new FunctionCallback<String>() {
							@Override
							public void done(String result, AVException error) {
								onTickCharged(result, error);
							}

							public void onTickCharged(String objectId,
									AVException error) {
								if (error == null) { // 成功

									if (tickCount <= 0) {
										incomeRecord = new MLIncomeRecord();
										incomeRecord.setObjectId(objectId);
									}

									tickCount++;
									accumulatedCharge = accumulatedCharge + charge;
									// The first successful minute creates the call record, with
									// the peer as user, the current user as sponsor, time 1 and a
									// cost of one charge.
									if (tickCount == 1) {
										MLUser user1 = new MLUser();
										user1.setObjectId(username);
										MLUser user2 = new MLUser();
										user2.setObjectId(UserHelper
												.getCurrentUserId());

										callRecord = new MLCallRecord();
										callRecord.increment("time");
										callRecord.setCost(charge);
										callRecord.setUser(user1);
										callRecord.setSponsor(user2);
										callRecord.saveInBackground();
									} else if (tickCount != 1 && callRecord != null) {
										callRecord.increment("time");

										BigDecimal bd = (new BigDecimal(
												accumulatedCharge)).setScale(2,
														BigDecimal.ROUND_HALF_UP);
										accumulatedCharge = bd.doubleValue();
										callRecord.setCost(accumulatedCharge);
										callRecord.saveInBackground();
										incomeRecord.setPrice(-accumulatedCharge);
										incomeRecord.saveInBackground();
										peerIncomeRecord.setPrice(accumulatedCharge);
										peerIncomeRecord.saveInBackground();
									}

									@SuppressWarnings("rawtypes")
									HashMap incomeParam = new HashMap();
									incomeParam.put("userId", username);
									incomeParam.put("aboutUserId",
											UserHelper.getCurrentUserId());
									incomeParam.put("price", charge);
									incomeParam.put("type", 10);
									if (tickCount > 1) {
										incomeParam.put("noCreate", 1);
									}

									AVCloud.callFunctionInBackground(
											"modifyBalance", incomeParam,
											new FunctionCallback<String>() {
												@Override
												public void done(String result,
														AVException error) {
													onIncomeCharged(result, error);

												}

												public void onIncomeCharged(
														String objectId,
														AVException error) {
													if (error == null) { // 成功
														if (tickCount <= 1) {
															peerIncomeRecord = new MLIncomeRecord();
															peerIncomeRecord
															.setObjectId(objectId);
														}
													} else { // 出错

														UiUtils.showToast(
																VoiceCallActivity.this,
																"网络出错");

														if (soundPool != null) {
															soundPool.stop(streamId);
														}

														hungUpByMe = true;
														try {
															EMChatManager
															.getInstance()
															.endCall();
														} catch (Exception e1) {
															e1.printStackTrace();

															releaseCall(0);
															finish();
														}
													}
												}
											});

								} else { // 出错

									// The raw error message is always shown first; the coded toast
									// below follows it.
									UiUtils.showToast(VoiceCallActivity.this,
											error.getMessage());

									if (error.getCode() == AVException.TIMEOUT
											|| error.getCode() == AVException.CONNECTION_FAILED) {
										UiUtils.showToast(
												VoiceCallActivity.this, "请检查网络");
									} else {
										try {
											String message = error.getMessage();

											JSONObject json = new JSONObject(
													message);
											int errCode = json.getInt("code");

											if (errCode == 201) {
												UiUtils.showToast(
														VoiceCallActivity.this,
														"您的余额不足");
											} else if (errCode == 202) {
												UiUtils.showToast(
														VoiceCallActivity.this,
														"请检查网络");
											} else {
												UiUtils.showToast(
														VoiceCallActivity.this,
														error.getMessage());
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

									if (soundPool != null) {
										soundPool.stop(streamId);
									}

									hungUpByMe = true;
									try {
										EMChatManager.getInstance().endCall();
									} catch (Exception e) {
										e.printStackTrace();

										releaseCall(0);
										finish();
									}
								}
							}
						});
					}
				}
			});
		}
		
	}

	/**
	 * Builds the call state listener and registers it with EMChatManager. Every branch posts its
	 * work with runOnUiThread because it touches views from the callback.
	 */
	void registerCallListener() {
		callStateListener = new EMCallStateChangeListener() {

			@Override
			public void onCallStateChanged(CallState callState,
					final CallError error) {

				switch (callState) {
				case CONNECTING:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callStateText.setText(connectingText);
						}
					});
					break;
				case CONNECTED:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String haveConnectedWithText = getResources()
									.getString(R.string.have_connected_with);
							callStateText.setText(haveConnectedWithText);
						}

					});
					break;
				case ACCEPTED:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							
							try {
								// Stops the ringback once the callee accepts. Any exception is
								// swallowed so the timer below still starts.
								if (soundPool != null) {
									soundPool.stop(streamId);	
								}
							} catch (Exception e) {
							}
							 
							disableSpeaker();
							chronometer.setVisibility(View.VISIBLE);
							// Starting the chronometer from now is what drives billing, since the
							// tick listener fires the first charge at 00:01.
							chronometer.setBase(SystemClock.elapsedRealtime());
							chronometer.start();

							String inCallText = getResources().getString(
									R.string.In_the_call);
							callStateText.setText(inCallText);
							// This NORMAL status is what later separates an accepted outgoing call
							// from a cancelled one when the call disconnects.
							callStatus = CallStatus.NORMAL;

							// Clears Main's pending customization peer once a call is established.
							if (Main.customizationCallUserId != null) {
								Main.customizationCallUserId = null;
							}
						}
					});
					break;
				case DISCONNNECTED:
					 
					runOnUiThread(new Runnable() {
						// Waits 200 ms so the final status text is seen. It then refreshes the
						// current user in the background when their type is not 0, releases the
						// call, starts an 800 ms fade and finishes.
						private void scheduleExit() {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (UserHelper.getCurrentUser().getType() != 0) {
										UserHelper.getCurrentUser()
												.refreshInBackground(null);
									}

									releaseCall(0);

									AlphaAnimation alphaAnimation = new AlphaAnimation(
											1, 0);
									alphaAnimation.setDuration(800);
									findViewById(R.id.root_layout)
											.startAnimation(alphaAnimation);

									finish();
								}
							}, 200);
						}

						@Override
						public void run() {
							chronometer.stop();
							// The elapsed time is read before the screen closes so it is kept in
							// recordedDuration.
							recordedDuration = chronometer.getText().toString();
							String refusedText = getResources() 
									.getString(
											R.string.The_other_party_refused_to_accept);
							String connectionFaileText = getResources()
									.getString(R.string.Connection_failure);
							String offlineText = getResources().getString(
									R.string.The_other_party_is_not_online);
							String isBusyText = getResources()
									.getString(
											R.string.The_other_is_on_the_phone_please);
							String noResponseText = getResources()
									.getString(
											R.string.The_other_party_did_not_answer_new);
							String quitText = getResources().getString(
									R.string.hang_up);
							String atherHangupText = getResources().getString(
									R.string.The_other_is_hang_up);
							String dosentResoponseText = getResources()
									.getString(R.string.did_not_answer);
							String cancellVoipCall = getResources().getString(
									R.string.Has_been_cancelled);
							String hangupText = getResources().getString(
									R.string.hang_up);

							// Errors take priority over the hang-up cases. For an outgoing call
							// that was accepted and ended without error, answered and incoming are
							// both false but callStatus is NORMAL, so the last branch shows
							// hang_up. An outgoing call that ends before it is accepted falls into
							// the cancelled branch.
							if (error == CallError.REJECTED) {
								callStatus = CallStatus.BEREFUESD;
								callStateText.setText(refusedText);
							} else if (error == CallError.ERROR_TRANSPORT) {
								callStateText.setText(connectionFaileText);
							} else if (error == CallError.ERROR_INAVAILABLE) {
								callStatus = CallStatus.OFFLINE;
								callStateText.setText(offlineText);
							} else if (error == CallError.ERROR_BUSY) {
								callStatus = CallStatus.BUSY;
								callStateText.setText(isBusyText);
							} else if (error == CallError.ERROR_NORESPONSE) {
								callStatus = CallStatus.NORESPONSE;
								callStateText.setText(noResponseText);
							} else if (answered) {
								callStatus = CallStatus.NORMAL;
								if (hungUpByMe) { 
									callStateText.setText(quitText);
								} else {
									callStateText.setText(atherHangupText);
								}
							} else if (incoming) {
								// An incoming call that ends without being answered is marked
								// UNANSWERED.
								callStatus = CallStatus.UNANSWERED;
								callStateText.setText(dosentResoponseText);
							} else if (callStatus != CallStatus.NORMAL) {
								callStatus = CallStatus.CANCED;
								callStateText.setText(cancellVoipCall);
							} else {
								callStateText.setText(hangupText);
							}

							scheduleExit();
						}
					});
					break;
				default:
					break;
				}
			}
		};

		EMChatManager.getInstance().addVoiceCallStateChangeListener(
				callStateListener);
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The speaker state, its icon and the speakerOn flag are always switched together.
		case R.id.iv_handsfree:
			if (speakerOn) {
				handsfreeIcon
						.setImageResource(R.drawable.icon_speaker_normal);
				disableSpeaker();
				speakerOn = false;
			} else {
				handsfreeIcon.setImageResource(R.drawable.icon_speaker_on);
				enableSpeaker();
				speakerOn = true;
			}
			break;
		case R.id.btn_refuse_call:
			// 拒绝呼叫

			if (ringtone != null) {
				ringtone.stop();
			}

			try {
				EMChatManager.getInstance().rejectCall();
			} catch (Exception e1) {
				e1.printStackTrace();
				releaseCall(0);
				finish();
			}

			callStatus = CallStatus.REFUESD;
			break;
		case R.id.btn_answer_call:
			comingCallLayout.setVisibility(View.GONE);
			controlLayout.setVisibility(View.VISIBLE);
			if (ringtone != null) {
				ringtone.stop();
			}
			// Undoes the speakerphone that was turned on for ringing.
			disableSpeaker();
			// 接听电话
			if (incoming) {
				try {
					// answered is set before answerCall, so the disconnect handler treats the call
					// as answered even if answering fails.
					answered = true;
					EMChatManager.getInstance().answerCall();
				} catch (Exception e) {
					e.printStackTrace();
					releaseCall(0);
					finish();
				}
			}
			break;
		case R.id.iv_mute:
			if (muted) {
				muteIcon.setImageResource(R.drawable.icon_mute_normal);
				audioManager.setMicrophoneMute(false);
				muted = false;
			} else {
				muteIcon.setImageResource(R.drawable.icon_mute_on);
				audioManager.setMicrophoneMute(true);
				muted = true;
			}
			break;
		case R.id.btn_hangup_call:
			// 挂断通话
			if (soundPool != null) {
				soundPool.stop(streamId);
			}
			hungUpByMe = true;
			try {
				EMChatManager.getInstance().endCall();
			} catch (Exception e) {
				e.printStackTrace();
				releaseCall(0);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back ends the call and tears down at once, skipping the status text and delay of the
		// disconnect path. recordedDuration is still read from the chronometer first.
		EMChatManager.getInstance().endCall();

		recordedDuration = chronometer.getText().toString();

		releaseCall(0);

		finish();

	}

}
