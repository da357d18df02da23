/*
 * Lets the signed-in user edit their nickname. The current value arrives as the "nickname" intent
 * extra and fills the edit field, and the header's right button validates, saves and closes the
 * screen. A save writes the nickname onto an MLUser that carries only the current user's object
 * id. It then refreshes the cached current user, tells ProfileEdit the profile changed, and pushes
 * the new nickname to the chat manager. The left button closes without saving.
 */
package com.ralvolia.ui;

import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.easemob.chat.EMChatManager;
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
public class EditNickName extends BaseActivity {
	private HeaderLayout header;
	@ViewInject(R.id.edtNickName)
	private EditText nickNameEdit;
	/**
	 * Holds the current user's object id plus whatever field is set just before a save, so the
	 * save writes only the nickname.
	 */
	private MLUser user=new MLUser();
	/**
	 * The value passed in by the caller; the trimmed input is compared against it to decide
	 * whether ProfileEdit.profileChanged is set.
	 */
	private String nickName;
     private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The id must be set before any save so the write goes to the current user's record.
		user.setObjectId(UserHelper.getCurrentUserId());
		loadNickName();
		
		initHeader();
		//loading
       loadingDialog=UiUtils.createLoadingDialog(this, "登陆中...");
       loadingDialog.setMessage("加载中");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void loadNickName(){ 
		nickName=getIntent().getStringExtra("nickname");
		nickNameEdit.setEms(10);
		// Null or blank extras leave the field empty; otherwise the cursor is placed after the
		// last character.
		if(!StringUtils.isBlank(nickName)){
			nickNameEdit.setText(nickName);
			nickNameEdit.setSelection(nickName.length());
		}
 		
	}
	

	public void initHeader(){
		header=(HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setRightText("保存");
		header.setMiddleText("修改昵称");
		header.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {
			
			@Override
			public void onClick() {
				// Input is trimmed, so "  Tom " is saved as "Tom" and input that is only spaces
				// counts as blank.
				final String nickname=nickNameEdit.getText().toString().trim();
				if(StringUtils.isBlank(nickname))
					 UiUtils.showToast(EditNickName.this, "昵称不能为空");
				else if(nickname.length()>16)
					UiUtils.showToast(EditNickName.this, "昵称不能超过16个字");
				else{
					 // Only a real change marks the profile as changed, but the save still runs
					 // when the text is the same.
					 if (!EditNickName.this.nickName.equals(nickname))
						 ProfileEdit.profileChanged = true;
					 ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nickNameEdit.getWindowToken(), 0);

					 loadingDialog.show();
					 user.setNickname(nickname);
					 // The save happens in two steps: write the user, then refresh the cached
					 // current user. A failure in either step only dismisses the dialog, with no
					 // message, and the screen stays open so the user can try again.
					 user.saveInBackground(new SaveCallback() {
						
						@Override
						public void done(AVException arg0) {
							if(arg0==null){
								UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>(){

									@Override
									public void done(AVObject arg0, AVException arg1) {
										if(arg1==null){
											loadingDialog.dismiss();
											ProfileEdit.notifyProfileChanged();

											// 新的昵称的更新 为了和其他用户交互
											EMChatManager.getInstance().updateCurrentUserNick(nickname);
											// The toast is shown before finish() so it still has a
											// live activity context.
											UiUtils.showToast(EditNickName.this, "修改成功");
											EditNickName.this.finish();
										}
										else{
											loadingDialog.dismiss();
										}
										
									}
								});
							}
							else{
								loadingDialog.dismiss();
							}
							
						}
					});
				}
				
				
			}
		});
		
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			
			@Override
			public void onClick() {
			
				EditNickName.this.finish();
				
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
