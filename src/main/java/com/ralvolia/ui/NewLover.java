/*
 * Shows the sweetheart applies sent to the current user and handles agreeing to them and ignoring
 * them all. loadApplies fetches the applies from the cloud store and hands them to the adapter,
 * showing the empty view when there are none. A listener registered with the contact manager
 * reacts to a successful agree. It marks the user as a friend, updates any open chat with that
 * user, deletes the sweetheart applies and then the friend applies between the two users in both
 * directions, and restyles the tapped button. The static loadingDialog and the applyQuery field
 * are created by loadApplies and reused by these callbacks and by the header's ignore-all action.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.RelationCache;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.chatlib.controller.MolianContactManager;
import com.ralvolia.model.MLSweetheartApply;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLUserLike;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.adapter.NewLoverAdapter;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的恋人
 */
@ContentView(R.layout.activity_new_lover)
public class NewLover extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Holds the activity so the failure toast inside the anonymous listener can use it.
	 */
	private Context context;
	@ViewInject(R.id.newLoverListview)
	private ListView listView;
	private NewLoverAdapter adapter;
	@ViewInject(R.id.mainHeader)
	private HeaderLayout header;
	@ViewInject(R.id.linBlank)
	private LinearLayout emptyView;
	/**
	 * Starts empty and is replaced by the server result in loadApplies; the ignore-all action
	 * checks that it is non-empty and clears it after deleting.
	 */
	private List<MLSweetheartApply> applyList = new ArrayList<MLSweetheartApply>();
	/**
	 * Static and created in loadApplies; the agree callbacks and ignore-all also dismiss it, so
	 * loadApplies must have run before any of them fire.
	 */
	public static LoadingDialog loadingDialog;
	/**
	 * Set by loadApplies to the query for applies addressed to the current user; ignore-all reuses
	 * it to delete those same rows, so initHeader's right click depends on loadApplies having run
	 * first.
	 */
	AVQuery<MLSweetheartApply> applyQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		context = this;
		// Built on the initial empty list; loadApplies later passes its new list in through
		// setItems.
		adapter = new NewLoverAdapter(this,applyList);
		// The views are looked up again after injection.
		listView = (ListView) findViewById(R.id.newLoverListview);
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		emptyView = (LinearLayout) findViewById(R.id.linBlank);
		listView.setAdapter(adapter);
		// Opening this screen resets the unread count of the NEW_SWEET conversation.
		clearNewSweetUnread();
		// On success the contact manager passes the accepted user's id, the apply id and the
		// button that was tapped; on failure it passes nothing.
		MolianContactManager.getInstance().setAgreeLoverListener(new MolianContactManager.MoLianAgreeLoverListener() {
			
			@Override
			public void onAgreeeSucess(final String userId, final String applyId, final View button) {
				//清除双方的申请信息，但不更新列表
				if (!RelationCache.isFriend(userId)) {
					RelationCache.addFriendId(userId);
				}
				// Only when a chat is open and its partner is this user does that chat switch to
				// the lover icon.
				if (ChatActivity.instance != null) {
					if (userId.equals(ChatActivity.instance.getChatUserId())) {
						ChatActivity.instance.showLoverMoreIcon();
					}
				}
				
				
				// Both users carry only an object id and serve as pointers in the where clauses
				// below.
				final MLUser currentUser = new MLUser();
				final MLUser targetUser = new MLUser();
				targetUser.setObjectId(userId);
				currentUser.setObjectId(UserHelper.getCurrentUserId());
				
				AVQuery<MLSweetheartApply> applyQuery = new AVQuery<>("MLSweetheartApply");
				applyQuery.whereEqualTo("applier", currentUser);
				applyQuery.whereEqualTo("user", targetUser);
				
				AVQuery<MLSweetheartApply> applyQuery1 = new AVQuery<>("MLSweetheartApply");
				applyQuery1.whereEqualTo("applier", targetUser);
				applyQuery1.whereEqualTo("user", currentUser);
				
				List<AVQuery<MLSweetheartApply>> applyQueies = new ArrayList<>();
				applyQueies.add(applyQuery);
				applyQueies.add(applyQuery1);
				
				// Matches applies in either direction: current user to target, or target to
				// current user.
				final AVQuery<MLSweetheartApply> combinedQuery = AVQuery.or(applyQueies);
				
				combinedQuery.findInBackground(new FindCallback<MLSweetheartApply>(){

					@Override
					public void done(List<MLSweetheartApply> newLoverApplies, AVException exception) {
						if (exception == null) {
							// Deletes and updates the button only when at least one apply matched;
							// an empty result leads to nothing further here.
							if (newLoverApplies.size() > 0) {
								// deleteAllInBackground removes every object the combined query
								// matches.
								combinedQuery.deleteAllInBackground(new DeleteCallback() {

						            @Override
						            public void done(AVException e) {
						                if (e == null) {
						                	loadingDialog.dismiss();
						                	// The button from the contact manager is cast to a
						                	// TextView and shown as grey text on white reading
						                	// 已同意.
						                	TextView txtApplied = ((TextView)button);
						                	txtApplied.setTextColor(txtApplied.getResources().getColor(R.color.text_999));
						                	txtApplied.setBackgroundResource(R.color.white);
						                	txtApplied.setText("已同意");
						                	
						                	// Once the sweetheart applies are gone, friend applies
						                	// between the same two users are deleted in both
						                	// directions with the same or-query pattern.
						                	AVQuery<AVObject> loverQuery = new AVQuery<>("MLFriendApply");
											loverQuery.whereEqualTo("applier", currentUser);
											loverQuery.whereEqualTo("user", targetUser);
											
											AVQuery<AVObject> loverQuery1 = new AVQuery<>("MLFriendApply");
											loverQuery1.whereEqualTo("applier", targetUser);
											loverQuery1.whereEqualTo("user", currentUser);
											
											List<AVQuery<AVObject>> loverQueies = new ArrayList<>();
											loverQueies.add(loverQuery);
											loverQueies.add(loverQuery1);
											
											final AVQuery<AVObject> combinedLoverQuery = AVQuery.or(loverQueies);
											// This delete runs in the background.
											// A failure is only printed, and the button already
											// shows that the request was accepted.
											combinedLoverQuery.deleteAllInBackground(new DeleteCallback() {

												@Override
												public void done(AVException e1) {
													if (e1 != null) {
														e1.printStackTrace();
													}
												}
											});
						                } else {
						                	if (loadingDialog.isShowing()) {
												loadingDialog.dismiss();
											}
						    				UiUtils.showToast(NewLover.this, "网络出错");
						                }
						            }
								});
								
							}
						} else {
							loadingDialog.dismiss();
            				UiUtils.showToast(NewLover.this, "网络出错");
						}
					}
				});
			}
			
			@Override
			public void onAgressFail() {
				UiUtils.showToast(context, "发送失败");
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
		loadApplies();
		initHeader();    
	}

	private void clearNewSweetUnread() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(
				"NEW_SWEET");
		conversation.resetUnreadMsgCount();
	}

	/**
	 * The left container closes the screen. The right one asks for confirmation before ignoring
	 * every apply.
	 */
	public void initHeader() {
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("忽略所有");
		header.setMiddleText("新的恋人");
		
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

			@Override
			public void onClick() {
				finish();
			}
		});
		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			
			@Override
			public void onClick() {
				// The confirm dialog is offered only while there are applies to ignore.
				if (applyList!=null&&applyList.size()>0) {
					MyAlertDialog dialog = new MyAlertDialog(NewLover.this)
									.builder()
									.setMessage("是忽略所有新恋人的申请？")
									.setTitle("忽略所有")
									.setNegativeButton("取消", new View.OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									});
					dialog.setPositiveButton("确定",new View.OnClickListener() {

						@SuppressLint("SimpleDateFormat")
						@Override
						public void onClick(View v) {
							// The list is checked again when confirming. The delete runs only if
							// it still holds applies.
							if (applyList != null&& applyList.size()!=0) {
								loadingDialog.setMessage("加载中");
								loadingDialog.show();
								// Deletes every apply the loadApplies query matches, that is, all
								// applies addressed to the current user, and not only the rows on
								// screen.
								applyQuery.deleteAllInBackground(new DeleteCallback(){

									@Override
									public void done(AVException exception) {
										// Dismissed before the branch so the dialog closes whether
										// or not the delete succeeded.
										loadingDialog.dismiss();
										if (exception == null){
											applyList.clear();
											adapter.notifyDataSetChanged();
											emptyView.setVisibility(View.VISIBLE);
										} else {
											UiUtils.showToast(NewLover.this, "网络错误，请重试");
										}
									}
								});
							} 
						}
					});
					dialog.show();
				}
			}
	});
	}
	/**
	 * Shows the dialog, queries the applies and, on success, swaps the result into applyList and
	 * the adapter.
	 */
	private void loadApplies(){
		loadingDialog = UiUtils.createLoadingDialog(this, "提交中..");
		loadingDialog.setMessage("正在获取中");
		loadingDialog.show();
		
		MLUser user = new MLUser();
		user.setObjectId(UserHelper.getCurrentUserId());
		applyQuery = new AVQuery<MLSweetheartApply>("MLSweetheartApply");
		// Keeps only applies whose user is the current user. It includes the applier object so the
		// adapter can read it without another fetch, and sorts newest first.
		applyQuery.whereEqualTo("user", user);
		applyQuery.include("applier");
		applyQuery.orderByDescending("createdAt");
		applyQuery.findInBackground(new FindCallback<MLSweetheartApply>() {

			@Override
			public void done(final List<MLSweetheartApply> list, AVException exception) {
				if (exception == null){
					if (list.size()>0) {
						emptyView.setVisibility(View.GONE);
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// applyList is reassigned to the server list, so setItems is needed
						// because the adapter still holds the earlier list object.
						applyList = list;
						adapter.setItems(applyList);
						adapter.notifyDataSetChanged();
					} else {
						// An empty result takes the same update path and also reveals the empty
						// view.
						loadingDialog.dismiss();
						applyList = list;
						emptyView.setVisibility(View.VISIBLE);
						adapter.setItems(applyList);
						adapter.notifyDataSetChanged();
					}
				} else {
					// On failure the current list is left as it is.
					UiUtils.showToast(NewLover.this, "网络错误");
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				
			}
             
		});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Position 0 is skipped and the rest are shifted by one, so tapping position 3 reads
		// adapter item 2.
		if ((position - 1) >= 0 && adapter.getCount() > 0) {
			MLUserLike like = (MLUserLike) adapter.getItem(position-1);
			String userId = like.getUser().getObjectId();
			
			Intent intent = new Intent(NewLover.this, Profile.class);
			intent.putExtra("userId", userId);
			intent.putExtra("nickname", like.getUser().getNickname());
			startActivity(intent);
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
