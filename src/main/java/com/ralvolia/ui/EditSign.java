/*
 * Lets the user edit their signature, which is stored as the user's intro. It reuses the nickname
 * layout and its edtNickName field. The starting text comes from the "sign" intent extra. A save
 * writes the intro onto an MLUser that carries only the current user's id, refreshes the cached
 * current user, notifies ProfileEdit and closes. Unlike the nickname screen, a failed save or
 * refresh also closes the screen, with a failure toast. The left button closes without saving.
 */
package com.ralvolia.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

@ContentView(R.layout.activity_edit_nickname)
public class EditSign extends BaseActivity {
	private HeaderLayout header;
	@ViewInject(R.id.edtNickName)
	private EditText signEdit;
	/**
	 * Carries only the current user's object id and the intro set just before the save.
	 */
	private MLUser user=new MLUser();
	/**
	 * The signature received from the caller; it is used only to prefill the field.
	 */
	private String sign;
     private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Set before any save so the write updates the current user's record.
		user.setObjectId(UserHelper.getCurrentUserId());
		loadSign();
		
		initHeader();
		//loading
       loadingDialog=UiUtils.createLoadingDialog(this, "登陆中...");
       loadingDialog.setMessage("加载中");
	}

	private void loadSign(){ 
		sign=getIntent().getStringExtra("sign");
		// A null or blank extra leaves the field empty; otherwise the cursor is placed after the
		// text.
		if(!StringUtils.isBlank(sign)){
			signEdit.setText(sign);
			signEdit.setSelection(sign.length());
		}
 		
	}
	

	public void initHeader(){
		header=(HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("保存");
		header.setMiddleText("修改签名");
		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			
			@Override
			public void onClick() {
				// The text is neither trimmed nor checked for blank, so an empty signature is
				// saved as it is; the only limit is 320 characters.
				String sign2=signEdit.getText().toString();
				if(sign2.length()>320)
					UiUtils.showToast(EditSign.this, "签名不能超过320个字");
				else{
					 user.setIntro(sign2);
					 loadingDialog.show();
			
					 user.saveInBackground(new SaveCallback() {
						
						@Override
						public void done(AVException arg0) {
							if(arg0==null){
								// The cached current user is refreshed only after the write
								// succeeds, so ProfileEdit reads the new intro when it is
								// notified.
								UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>(){

									@Override
									public void done(AVObject arg0, AVException arg1) {
										if(arg1==null){
											loadingDialog.dismiss();

											ProfileEdit.notifyProfileChanged();

											UiUtils.showToast(EditSign.this, "修改成功");
											EditSign.this.finish();
										}
										else{
											// On a refresh failure the screen closes and shows a
											// failure toast, so the typed text is not kept.
											loadingDialog.dismiss();
											EditSign.this.finish();
											UiUtils.showToast(EditSign.this, "修改失败");
											
										}
										
									}
								});
							}
							else{
								// The same close-with-toast path is used when the write itself
								// fails.
								UiUtils.showToast(EditSign.this, "修改失败");
								loadingDialog.dismiss();
								EditSign.this.finish();
								
							}
							
						}
					});
				}
				
				
			}
		});
		
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			
			@Override
			public void onClick() {
				EditSign.this.finish();
				
			}
		});		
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
