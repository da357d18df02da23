/*
 * Drives the screen where a user applies for identity certification. Four rows open the photo
 * upload, profile edit, guide and test screens, and each row shows a status badge. On every
 * resume, loadProgress computes a profile score from the cached image list or from an MLGallery
 * query. refreshStatus then repaints the badges from that score, the static testPassed and
 * contactRead flags, and IdentificationPhoto's static photoPath. The header's submit action checks
 * those conditions plus a bound notify phone number, then queries for a pending MLAuthentication
 * before calling submitApplication.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLAuthentication;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.MyAlertDialog;

import java.util.List;

/**
 * 申请认证提交的身份认证页
 * 点击各个item进行相应的操作
 */
@ContentView(R.layout.activity_indentification)
public class Identification extends BaseActivity implements View.OnClickListener {
	/**
	 * Static so the callbacks in submitApplication can dismiss the same dialog the submit handler
	 * showed; onDestroy dismisses it and sets it to null.
	 */
	public static LoadingDialog loadingDialog;
	@ViewInject(R.id.mainHeader)
	private HeaderLayout header;
	@ViewInject(R.id.relPhoto)
	private RelativeLayout photoLayout;
	@ViewInject(R.id.relProfile)
	private RelativeLayout profileLayout;
	@ViewInject(R.id.relContact)
	private RelativeLayout contactLayout;
	@ViewInject(R.id.relTest)
	private RelativeLayout testLayout;
	@ViewInject(R.id.tvMyPhotoStatus)
	private TextView photoStatus;
	@ViewInject(R.id.tvMyProfileStatus)
	private TextView profileStatus;
	@ViewInject(R.id.tvTestStatus)
	private TextView testStatus;
	@ViewInject(R.id.tvContactStatus)
	private TextView contactStatus;
	/**
	 * These flags are static, so they outlive any one instance of this screen. setTestPassed sets
	 * testPassed from outside, and contactRead is set when the guide row is tapped. Nothing in
	 * this class resets either one.
	 */
	public static boolean testPassed=false;
	public static boolean contactRead=false;
	/**
	 * Holds only the current user's object id; it is the sponsor and belong_to match in the
	 * queries and is the object saved first in submitApplication.
	 */
	private MLUser user=new MLUser();
	/**
	 * Profile completeness score from UserHelper.getProfileScore; both the 已完整 badge and
	 * submission require exactly 100.
	 */
	int progress=0;
	MLApplication app;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		app=MLApplication.getInstance();
		// Must be set before checkPendingApplication and loadProgress, because their queries match
		// on this user.
		user.setObjectId(UserHelper.getCurrentUserId());
		checkPendingApplication();
		initHeader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return from the child screens, so the badges reflect work done there.
		loadProgress();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog!=null){
			loadingDialog.dismiss();
			loadingDialog=null;
		}
		// The photo file and path live in static fields of IdentificationPhoto and would otherwise
		// outlast this screen; clearing them makes the photo badge show 未上传 on the next visit.
		if(IdentificationPhoto.avatarFile!=null){
			IdentificationPhoto.avatarFile=null	;
		}		
		if(IdentificationPhoto.imageFile!=null){
			IdentificationPhoto.imageFile=null	;
		}	
		if(!StringUtils.isBlank(IdentificationPhoto.photoPath)){
			IdentificationPhoto.photoPath=null;
		}
	}
	
	
	/***
	 * void
	 * @Title: setTestPassed
	 * @Description: it is called when test is passed
	 */
	public static void setTestPassed(){
		testPassed=true;
	}

	/***
	 * boolean
	 * @Title: isTestPassed
	 * @Description: test if passed test
	 * @return
	 */
	public boolean isTestPassed(){
		return testPassed;
	}
	
	/***
	 * void
	 * @Title: checkPendingApplication
	 * @Description: check if there is a pendding application,if true,toast
	 */
	private void checkPendingApplication(){
		// Besides the lookup, this wires the click listeners for the four rows, so it must run
		// after ViewUtils.inject has supplied contactLayout and testLayout.
		photoLayout=(RelativeLayout) findViewById(R.id.relPhoto);
		profileLayout=(RelativeLayout) findViewById(R.id.relProfile);
		header=(HeaderLayout) findViewById(R.id.mainHeader);
		photoStatus=(TextView) findViewById(R.id.tvMyPhotoStatus);
		profileStatus=(TextView) findViewById(R.id.tvMyProfileStatus);
		contactStatus=(TextView) findViewById(R.id.tvContactStatus);
		photoLayout.setOnClickListener(this);
		profileLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		testLayout.setOnClickListener(this);
		AVQuery<MLAuthentication> query=new AVQuery<MLAuthentication>("MLAuthentication");
		query.whereEqualTo("sponsor", user);
		// Only status 0 (under review) counts here; a match only shows a toast, and the screen
		// stays usable.
		query.whereEqualTo("status", 0);
		query.findInBackground(new FindCallback<MLAuthentication>(){
			@Override
			public void done(List<MLAuthentication> list, AVException e) {
				if(e==null){
					if(list.size()>0){
						for(int i=0;i<list.size();i++){
							if(list.get(i).getStatus()==0){
								UiUtils.showToast(Identification.this, "您已有申请资料在审核中");
								return;
							}
						}
					}
				}else{
					UiUtils.showToast(Identification.this, "网络似乎断开了");
				}
			}
		});
	}
	
	
	private void loadProgress(){
		// The application's cached image list is used when it is non-empty; a null or empty list
		// falls through to a server query.
		if(app.getStringList()!=null&&app.getStringList().size()>0){
			progress=UserHelper.getProfileScore(app.getStringList().size());
			refreshStatus();
		}else{
			AVQuery<MLGallery> query=new AVQuery<MLGallery>("MLGallery");
			query.whereEqualTo("belong_to", user);
			query.include("images");
			query.findInBackground(new FindCallback<MLGallery>(){
	
				@Override
				public void done(List<MLGallery> list, AVException e) {
					if(e==null){
						if(list.size()!=0){
						// Only the first gallery returned is counted, e.g. 3 images gives
						// getProfileScore(3); no gallery scores as zero images.
						int count= list.get(0).getImages().size();
						progress=UserHelper.getProfileScore(count);	
						}else{
							progress=UserHelper.getProfileScore(0);
						}
						// Badges refresh only on success; on a query error they keep their
						// previous text.
						refreshStatus();
					}					
				}					
			});
		}
	}
	
	private void refreshStatus(){
		// Each badge uses the grey shape when its step is done and the un_apply shape otherwise.
		if(progress==100){
			profileStatus.setBackgroundResource(R.drawable.shape_rectangle_grey_apply);
			profileStatus.setText("已完整");
		}else{
			profileStatus.setBackgroundResource(R.drawable.shape_rectangle_un_apply);
			profileStatus.setText("未完整");
		}
		if(!testPassed){
		testStatus.setBackgroundResource(R.drawable.shape_rectangle_un_apply);
		testStatus.setText("未通过");
		}else{
		testStatus.setBackgroundResource(R.drawable.shape_rectangle_grey_apply);
		testStatus.setText("已通过");
		}
		// The photo step counts as done once IdentificationPhoto holds a non-blank path.
		if(StringUtils.isBlank(IdentificationPhoto.photoPath)){
			photoStatus.setBackgroundResource(R.drawable.shape_rectangle_un_apply);
			photoStatus.setText("未上传");
		}else{
			photoStatus.setBackgroundResource(R.drawable.shape_rectangle_grey_apply);
			photoStatus.setText("已上传");
		}
		if(!contactRead){
			contactStatus.setBackgroundResource(R.drawable.shape_rectangle_un_apply);
			contactStatus.setText("未读");
		}else{
			contactStatus.setBackgroundResource(R.drawable.shape_rectangle_grey_apply);
			contactStatus.setText("已读");
		}
	}


	public void initHeader() {
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("提交");
		header.setMiddleText("申请");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

			@Override
			public void onClick() {
				// With no photo chosen there is nothing to lose, so the screen closes at once;
				// otherwise a dialog asks before discarding the edits.
				if(StringUtils.isBlank(IdentificationPhoto.photoPath)){
					finish();
				}else{
				MyAlertDialog dialog = new MyAlertDialog(Identification.this).prepare();
					dialog.setMessage("如果放弃，此次的编辑内容将不会保存，确定放弃？").setTitle("提示").setNegativeButton("取消", new android.view.View.OnClickListener() {

						@Override
						public void onClick(View paramView) {
							
						}
					});							
						dialog.setPositiveButton("确定", new android.view.View.OnClickListener() {
							
							@SuppressLint("SimpleDateFormat")
							@Override
							public void onClick(View paramView) {
								finish();
							}
						});						
						dialog.show();
			  }
			}
		});
		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {

			@Override
			public void onClick() {
				// Checks run in order: photo and a full profile, then a bound notify phone number,
				// then the passed test. The first check that fails shows its toast and stops
				// submission.
				if(StringUtils.isBlank(IdentificationPhoto.photoPath)||progress!=100){
					UiUtils.showToast(Identification.this, "请完善信息");
				}else{
					if(UserHelper.getCurrentUser().getNotifyPhoneNum()!=null&&!UserHelper.getCurrentUser().getNotifyPhoneNum().equals(""))
					{
						if(!testPassed){
							UiUtils.showToast(Identification.this, "请先完成考试");
						}else{
						loadingDialog=UiUtils.createLoadingDialog(Identification.this, "提交中..");
						loadingDialog.setMessage("加载中");
						loadingDialog.show();
						// This query has no status filter, so every application by this user is
						// re-checked just before submitting.
						AVQuery<MLAuthentication> query=new AVQuery<MLAuthentication>("MLAuthentication");
						query.whereEqualTo("sponsor", user);
						query.findInBackground(new FindCallback<MLAuthentication>(){

							@Override
							public void done(List<MLAuthentication> list,
									AVException e) {
								if(e==null){
									if(list.size()>0){
										int i=0;
										// i is declared outside the loop so the check below can
										// tell whether break fired. With 3 results and status 0 at
										// index 1, i stops at 1 and nothing is submitted. With
										// none pending, i ends at 3 and submitApplication runs.
										for(i=0;i<list.size();i++){
											if(list.get(i).getStatus()==0){
												if(loadingDialog!=null) loadingDialog.dismiss();
												UiUtils.showToast(Identification.this, "您已有申请资料在审核中");
												break;
											}
										}
										if(i>=list.size()){
											submitApplication();
										}
									}else{
										submitApplication();
									}
								}else{
									UiUtils.showToast(Identification.this, "网络似乎断开了");
									if(loadingDialog!=null) loadingDialog.dismiss();
								}
							}						
						});}
					}else{
					UiUtils.showToast(Identification.this, "请验证手机号");}
				}
			}
		});	
	}

	/***
	 * void
	 * @Title: submitApplication
	 * @Description: save the user, refresh it and submit the authentication data
	 */
	private void submitApplication() {
		// The steps are chained through callbacks: save the user, then refresh the current user,
		// then save the MLAuthentication. Each failure shows the network toast and dismisses the
		// loading dialog.
		user.saveInBackground(new SaveCallback(){

			@Override
			public void done(AVException e) {
				if(e==null){
					UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>(){

						@Override
						public void done(AVObject object,AVException e) {
							if(e==null){
								MLAuthentication auth=new MLAuthentication();
								// The avatar comes from IdentificationPhoto's static field, and
								// the contact comes from the just-refreshed current user.
								auth.setAvatar(IdentificationPhoto.avatarFile);
								auth.setContact(UserHelper.getCurrentUser().getNotifyPhoneNum());
								auth.setNeedRecommend(0);
								auth.saveInBackground(new SaveCallback(){
									@Override
									public void done(AVException e) {
										 // Dismissed before either outcome is handled, so the
										 // spinner never outlasts the final save.
										 if(loadingDialog!=null) loadingDialog.dismiss();
										if(e==null){
											  AVAnalytics.onEvent(Identification.this, "申请成为专属恋人");
											 final MyAlertDialog dialog = new MyAlertDialog(Identification.this).prepare();
											 dialog.setMessage("你已成功提交认证资料，正在审核中").setTitle("提示").setPositiveButton("确定", new android.view.View.OnClickListener() {
													
													@Override
													public void onClick(View paramView) {
														// Confirming the success dialog also closes this
														// screen.
														finish();														
													}
												});							
												dialog.show();
										}else{
											UiUtils.showToast(Identification.this, "网络似乎断开了");	
										}
									}								
								});
							}else{
								UiUtils.showToast(Identification.this, "网络似乎断开了");
								if(loadingDialog!=null) loadingDialog.dismiss();
							}
						}						
					});
				}else{
					UiUtils.showToast(Identification.this, "网络似乎断开了");
					if(loadingDialog!=null) loadingDialog.dismiss();
				}
			}	
		});		
	}

	
	@Override
	public void onClick(View v) {
			switch(v.getId()){
			// The guide counts as read as soon as its page is started.
			case R.id.relContact:
				Intent intentIndentify = new Intent(this,TopicActivity.class);
				intentIndentify.putExtra("title", "新手指南：如何成为口袋恋人");
				intentIndentify.putExtra("url", "http://mp.weixin.qq.com/s?__biz=MjM5OTg5MjUyNQ==&mid=210146509&idx=1&sn=40b339d696eea39d4e08c78ae8dec8be#rd");
				startActivity(intentIndentify);
				contactRead=true;
				break;
			case R.id.relPhoto:
				startActivity(new Intent(this,IdentificationPhoto.class));			
				break;
			case R.id.relProfile:
				startActivity(new Intent(this,ProfileEdit.class));
				break;
			case R.id.relTest:
				// Once the test is passed, the exam cannot be opened again.
				if(!testPassed){
					startActivity(new Intent(this,ApplyTest.class));
				}else{
					UiUtils.showToast(this, "您已经通过考试啦！");
				}
				break;
			}
	}
		
	/*
	 * 监听返回动作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// A first back press closes the screen directly, skipping the discard prompt that the
			// header's back button shows; repeats from a held key go to the default handling.
			if (event.getRepeatCount() == 0) {
				finish();
				retValue = true;
			} else {
				retValue = super.onKeyDown(keyCode, event);
			}
			break;
		}
		default:
			retValue = super.onKeyDown(keyCode, event);
			break;
		}
		return retValue;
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
