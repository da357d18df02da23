/*
 * Binds MLCustomizationRecord invitations to rows of item_new_invited, each showing the sponsor's
 * profile, minutes since the invitation was created and a call button. getView reuses rows through
 * a ViewHolder kept in the view tag, and refreshView fills the row. A click on the call button
 * refetches the record by object id in the background. Depending on the result it reports a
 * network problem, reports that the invitation is gone or already taken, or, for status 0, sends a
 * CMD message to the sponsor and opens VoiceCallActivity once the send succeeds. Only the call
 * button gets a listener; the row itself has none.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.VoiceCallActivity;
import com.ralvolia.model.MLCustomizationRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewLoverInvitedAdapter extends BaseListAdapter<MLCustomizationRecord> {

	private Context	context;

	public NewLoverInvitedAdapter(Context ctx){
		super(ctx);
		context = ctx;
	}

	public NewLoverInvitedAdapter(Context ctx, List<MLCustomizationRecord> datas){
		super(ctx, datas);
		context = ctx;
	}

	@Override
	public int getCount(){
		return items.size();
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent){

		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is supplied. A recycled view carries its
		// holder in the tag, so the view lookups in initView run once per row object.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.item_new_invited, parent,
					false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// position is handed over, but refreshView does not use it.
		viewHolder.refreshView(items.get(position), position);
		return convertView;
	}

	public class ViewHolder implements View.OnClickListener {

		/**
		 * item and mlUser are replaced on every bind. The query callback in onClick reads mlUser
		 * when it completes, not at the time of the click.
		 */
		MLCustomizationRecord			item;
		MLUser					mlUser;
		ImageView				imgAvatar;
		ImageView				tvHasMoney;
		TextView				tvType;
		TextView				tvuserName;
		TextView				tvUserAge;
		TextView				tvFrom;
		TextView				tvStar;
		ImageView				tvWilling;
		TextView				tvTime;
		public View				parent;

		public ViewHolder(View parent){
			this.parent = parent;
			initView(parent);
		}

		public void initView(View parent){

			imgAvatar = (ImageView) parent.findViewById(R.id.imgAvatar);
			tvHasMoney = (ImageView) parent.findViewById(R.id.tvHasMoney);
			tvuserName = (TextView) parent.findViewById(R.id.tvuserName);
			tvUserAge = (TextView) parent.findViewById(R.id.tvUserAge);
			tvFrom = (TextView) parent.findViewById(R.id.tvFrom);
			tvStar = (TextView) parent.findViewById(R.id.tvStar);
			tvWilling = (ImageView) parent.findViewById(R.id.tvWilling);
			tvTime = (TextView) parent.findViewById(R.id.tvTime);
			tvType = (TextView) parent.findViewById(R.id.tvType);
		}

		/**
		 * Because rows are recycled, fields that are skipped keep the previous record's values.
		 * This applies to empty belong text, genders other than 1 and 2, record types other than 0
		 * and 1, and a missing or unparsable creation time.
		 */
		public void refreshView(MLCustomizationRecord item, int position){
			this.item = item;
			mlUser = item.getSponsor();
			String avatar = mlUser.getAvatarUrl();
			if (avatar != null && !avatar.equals("")){
				UserHelper.displayThumbnail(avatar, imgAvatar);
			} else{
				imgAvatar.setImageResource(R.drawable.img_avatar_girl);
			}
			if (!StringUtils.isEmpty(mlUser.getNickname())){
				tvuserName.setText(mlUser.getNickname());
			} else {
				// An empty nickname clears the text, so a recycled row does not keep the previous
				// sponsor's name.
				tvuserName.setText("");
			}
			if (!StringUtils.isEmpty(mlUser.getBelong())){
				tvType.setText(mlUser.getBelong());
			}
			if (!StringUtils.isEmpty(String.valueOf(mlUser.getAgeFromBirthday()))){
				tvUserAge.setText(String.valueOf(mlUser.getAgeFromBirthday()));
			}
			// Only gender 1 or 2 changes the age background; any other value keeps whatever the
			// recycled row had.
			if (mlUser.getGender() == 1){
				tvUserAge.setBackgroundResource(R.drawable.shape_rectangle_bule);
			} else if (mlUser.getGender() == 2){
				tvUserAge.setBackgroundResource(R.drawable.shape_rectangle_red);
			}
			tvStar.setText(mlUser.getConstellation());
			// An empty city falls back to the province.
			String location = mlUser.getLocationCity();
			if (StringUtils.isEmpty(location)){
				location = mlUser.getLocationProvince();
			}
			tvFrom.setText(location);
			// Without a creation time, tvTime is not touched.
			if (item.getCreatedAt() != null){
				// Both times go through the same format and back, so lower fields are dropped and
				// diff is in whole seconds. "HH" is a 24-hour clock, so two times half a day apart
				// format differently.
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The current time is read during binding, so the minutes text only advances when
				// the row is bound again.
				String curDate = sDateFormat.format(new java.util.Date());
				String date = sDateFormat.format(item.getCreatedAt().getTime());

				// A parse failure leaves tvTime as it was.
				try {
					Date d1 = sDateFormat.parse(curDate);// 当前时间
					Date d2 = sDateFormat.parse(date);// 邀请创建时间
					// Seconds elapsed, e.g. 150 s gives the "2 minutes ago" text; every value of
					// 180 s or more shows the whole minutes elapsed.
					long diff = (d1.getTime() - d2.getTime()) / 1000;
					// A creation time in the future gives a negative diff, e.g. -5, which falls
					// into this first branch.
					if (diff < 60){
						tvTime.setText("0分钟前");
					} else if (diff < 60 * 2){
						tvTime.setText("1分钟前");
					} else if (diff < 60 * 3){
						tvTime.setText("2分钟前");
					} else{
						// Integer division gives whole minutes, e.g. 3725 s shows 62; the count
						// keeps growing past an hour.
						tvTime.setText(diff / 60 + "分钟前");
					}
				} catch (Exception e){
				}
			}
			// The money badge here follows the record's own type, not the sponsor's.
			if (item.getType() == 0){
				tvHasMoney.setVisibility(View.GONE);
			} else if (item.getType() == 1){
				tvHasMoney.setVisibility(View.VISIBLE);
			}

			// The listener is reattached on each bind and onClick only acts on this button.
			tvWilling.setOnClickListener(this);
		}

		@Override
		public void onClick(View v){
			if (v.equals(tvWilling)){
			
					// The analytics event is logged before the query, so it counts every click
					// whether or not a call follows.
					AVAnalytics.onEvent(context, "恋爱呼叫（恋爱体验师）打电话");
					// Refetching by object id makes the status checks below use the record's
					// current state instead of the copy loaded into the list.
					AVQuery<MLCustomizationRecord> record = new AVQuery<MLCustomizationRecord>(
							"MLCustomizationRecord");
					record.getInBackground(item.getObjectId(),
							new GetCallback<MLCustomizationRecord>() {

								@Override
								public void done(
										MLCustomizationRecord mlCustomizationRecord,
										AVException arg1){
									// A network error asks to check the network; any other null
									// result is a cancelled invitation.
									if (arg1 != null && (arg1.getCode() == AVException.TIMEOUT || arg1.getCode() == AVException.CONNECTION_FAILED)){
										UiUtils.showToast(context, "请检查网络");
									} else if (mlCustomizationRecord == null){
										MyAlertDialog dialogCache = new MyAlertDialog(
												context)
												.builder()
												.setMsg("对方已经取消邀请啦")
												.setTitle("提示")
												.setPositiveButton(
														"确定",
														new View.OnClickListener() {

															@Override
															public void onClick(
																	View arg0){
															}
														});
										dialogCache.show();
									} else{
										// Status 1 shows the already-taken dialog, status 0 starts
										// the call, and any other status does nothing.
										if (mlCustomizationRecord.getStatus() == 1){
											MyAlertDialog dialogCache = new MyAlertDialog(
													context)
													.builder()
													.setMsg("已经有别的恋爱体验师打电话了")
													.setTitle("提示")
													.setPositiveButton(
															"确定",
															new View.OnClickListener() {

																@Override
																public void onClick(
																		View arg0){
																}
															});
											dialogCache.show();
										} else if (mlCustomizationRecord
												.getStatus() == 0){
											// The CMD message carries the action string, is
											// addressed to the sponsor's object id and includes
											// the current user's id under "from".
											EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
											String action="com.ralvolia.CUSTOMAZITION_CALL";
											      //发送自定义cmd消息
											CmdMessageBody cmdBody=new CmdMessageBody(action);
				                  
											cmdMsg.setReceipt(mlUser.getObjectId());
				                            //附带发送方id
											cmdMsg.setAttribute("from", UserHelper.getCurrentUserId());                    
											cmdMsg.addBody(cmdBody);
				                             //最后，将cmd消息发送出去
											EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
				                		                        
				                		                        @Override
				                		                        public void onSuccess() {
				                		                                                //发送成功
												context.startActivity(new Intent(
														context,
														VoiceCallActivity.class).putExtra("username", mlUser.getObjectId())
														.putExtra("nickname",
																mlUser.getNickname())
														.putExtra("isComingCall", false)
														.putExtra("avatar", mlUser.getAvatarUrl())
														.putExtra("isCustomazition", true)
														.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				                		                        }
				                		                        
				                		                        @Override
				                		                        public void onProgress(int progress, String status) {
				                		                                                
				                		                        }
				                		                        
				                		                        @Override
				                		                        public void onError(int code, String error) {
				                		                                                //消息发送失败
				                		                        }
				                		                });
										}
									}
								}
							});
				
			}
		}
	}
}
