/*
 * Edits the current user's single "want" tag from a text field or a row of preset suggestions, as
 * a plain Activity rather than one built on BaseActivity. onCreate copies the current user's id
 * and want tags into a fresh MLUser, draws any saved tag, wires the add button and preset taps,
 * then sets up the header and a loading dialog. Adds and deletes change selectedTags, the working
 * user and the modified flag in step. The header's left button and the back key both save when
 * modified, refresh the current user, call ProfileEdit.notifyProfileChanged and close.
 */
package com.ralvolia.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.RefreshCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.util.UiUtils;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.RandomColorTagView;
import com.ralvolia.ui.uilib.TagLayout;
import com.ralvolia.ui.uilib.TagView;
import com.ralvolia.ui.uilib.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@ContentView(R.layout.activity_edit_language)
public class EditWantBeforeCreateInfo extends Activity implements View.OnClickListener{
	


     // 全局变量
	@ViewInject(R.id.edtLanguage)
    private EditText languageInput;
	@ViewInject(R.id.tagLanguage)
	private TagLayout tagLayout ;
	@ViewInject(R.id.RecommandTag)
	private FlowLayout recommendTagLayout ;
	
	//add tag
	@ViewInject(R.id.btnAdd)
	private TextView addButton ;
	/**
	 * Found with findViewById in setupHeader, not injected.
	 */
	private HeaderLayout header ;
	
	//tips
	@ViewInject(R.id.tvTips)
	private TextView tipsView ;
	
	/**
	 * Used only by the two exit paths while the save and refresh run.
	 */
	private LoadingDialog  loadingDialog ;

	/**
	 * Carries the current user's id, so saving it updates that user's stored record with the
	 * edited want tags.
	 */
	private MLUser user ;
	/**
	 * Stays false until a tag is added or deleted; while false, leaving makes no network call.
	 */
	private boolean modified = false;

	/**
	 * Mirrors what the tag layout shows and backs the "already added" check.
	 */
	private ArrayList<String> selectedTags = new ArrayList<String>() ;
	/**
	 * Grows with each deletion and is never cleared, so each removeWantTags call receives all tags
	 * deleted so far.
	 */
	private ArrayList<String> removedTags = new ArrayList<String>() ;

	/**
	 * Offered as tappable chips; each is subject to the same length and one-tag limits as typed
	 * text.
	 */
	private String [] presetTags = new String[]{
		"结交新朋友","找个虚拟恋人","找到真爱","认真地谈一次恋爱","奔现"
	} ;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so the injected views exist before initViews and setupTags use them.
		ViewUtils.inject(this);
		
		this.user = new MLUser();
		user.setObjectId(UserHelper.getCurrentUserId());
		// Guards against a null list from the current user; only a non-null list is copied.
		if(UserHelper.getCurrentUser().getWantTags()!=null){			
			user.addWantTags(UserHelper.getCurrentUser().getWantTags());
		}
		initViews();
		setupTags();
		setupHeader();
		// Built after setupHeader, which works because the header listener reads it only when
		// clicked.
		loadingDialog = UiUtils.createLoadingDialog(this, "登陆中...");
		loadingDialog.setMessage("加载中") ;
	}


	private void initViews() {
		
		// loadSavedTags runs only for a non-empty list.
		if(user.getWantTags()!=null && user.getWantTags().size()>0){
			loadSavedTags();
		}
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard closed and the field unfocused when the screen opens.
		imm.hideSoftInputFromWindow(languageInput.getWindowToken(),0); //强制隐藏键盘
		
		languageInput.clearFocus();
		tipsView.setText("最多可以添加1个标签，10个字以内");
	}
	
	public void setupHeader(){
		header = (HeaderLayout) findViewById(R.id.mainHeader) ;				
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT) ;
	    header.setMiddleText("我想") ;
	    header.setRightText("") ;	          
	    header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				if(modified){
					loadingDialog.show() ;
					// The dialog is dismissed in whichever callback ends the chain.
					user.saveInBackground(new SaveCallback() {
						@Override
						public void done(AVException e) {
							if (e == null){
								// A second network call that reloads the current user so cached
								// profile data matches what was just saved.
								UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>(){
									@Override
									public void done(AVObject obj,
											AVException arg1) {
										// the data updated
										loadingDialog.dismiss() ;
										if (arg1 == null) {
											ProfileEdit.notifyProfileChanged();
											languageInput.setText("");
											EditWantBeforeCreateInfo.this.finish();
										} else {
											UiUtils.showToast(EditWantBeforeCreateInfo.this, "请检查网络");
											EditWantBeforeCreateInfo.this.finish();
										}										
									}									
								});
							}else{
								// On a failed save the screen still closes, dropping the edits.
								loadingDialog.dismiss() ;
								UiUtils.showToast(EditWantBeforeCreateInfo.this, "请检查网络");
								EditWantBeforeCreateInfo.this.finish();
							}
						
						}
					});
					
				}else{
					EditWantBeforeCreateInfo.this.finish();
				}
				
			}
		}) ;
	}
	
	private void setupTags() {

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String tagName = languageInput.getText().toString();
				// Whitespace-only text is ignored; other text is checked against selectedTags
				// exactly as typed, spaces included.
				if (TextUtils.isEmpty(tagName.trim())) {
					return;
				}
				for (int i = 0; i < EditWantBeforeCreateInfo.this.selectedTags.size(); i++) {
					 
				    if ( EditWantBeforeCreateInfo.this.selectedTags.get(i).equals(tagName)) {
						UiUtils.showToast(EditWantBeforeCreateInfo.this, "已添加过");
						return;
					}
				}				
				// Whether or not addTag accepted the text, the working user is updated and
				// modified is set.
				addTag(tagName);
				user.addWantTags(EditWantBeforeCreateInfo.this.selectedTags);
				modified = true ;	

			}
		});

		for (int i = 0; i < presetTags.length; i++) {
			
			RandomColorTagView tag = new RandomColorTagView(EditWantBeforeCreateInfo.this);
			tag.setText(presetTags[i]);
			
			final String tagName = presetTags[i];
			
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
				}
			});
			
			// The tag name is captured in a final local so each chip's listener adds its own
			// preset.
			tag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					  for (int i = 0; i < EditWantBeforeCreateInfo.this.selectedTags.size(); i++) {
		                	 
		                    if ( EditWantBeforeCreateInfo.this.selectedTags.get(i).equals(tagName)) {
		                        UiUtils.showToast(EditWantBeforeCreateInfo.this, "已添加过");
		                        return;
		                    }
		                }                
					  
					  
					addTag(tagName);
		                user.addWantTags(EditWantBeforeCreateInfo.this.selectedTags);
		                modified = true ;
		                
				}
			});
			
			recommendTagLayout.addView(tag);
			
		}

	}

	/**
	 * Weighted length: characters 1 to 126 count 0.5, all others 1, and the sum is rounded.
	 * Example: "ab找" gives 0.5 + 0.5 + 1 = 2.
	 */
	private long measureLength(CharSequence character) {

		double l = 0;
		for (int i = 0; i < character.length(); i++) {
			char c = character.charAt(i);
			if (c > 0 && c < 127) {
				l += 0.5;
			} else {
				l++;
			}
		}

		// Example: 15 ASCII letters sum to 7.5 and round to 8, within the limit; "认真地谈一次恋爱" counts
		// 8.
		return Math.round(l);
	}

    protected void addTag(final String tag) {

        if (measureLength(tag) > 10) {
            UiUtils.showToast(EditWantBeforeCreateInfo.this, "超出字数限制");
            return;
        }
        
        // Caps the layout at one tag, matching the tip text set in initViews.
        if (tagLayout.tags.size() >= 1) {
            UiUtils.showToast(EditWantBeforeCreateInfo.this, "您已经添加标签了");
            return;
        }
        
        
        selectedTags.add(tag);
        final TagView tagView = new TagView(EditWantBeforeCreateInfo.this);
        tagView.setName(tag);
        tagView.getDelet().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Deletion waits for the unzoom_out animation to end before touching the layout or
                // the lists.
                Animation disapear = AnimationUtils.loadAnimation(EditWantBeforeCreateInfo.this, R.anim.unzoom_out);
                disapear.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        tagLayout.removeTag(tagView.getTag().toString());
                        
                        // Removes the first equal entry and stops, since remove(i) shifts later
                        // indices.
                        for (int i = 0; i < EditWantBeforeCreateInfo.this.selectedTags.size(); i++) {
                            if (EditWantBeforeCreateInfo.this.selectedTags.get(i).equals(tag)) {
                            	EditWantBeforeCreateInfo.this.selectedTags.remove(i);
                                removedTags.add(tag);
                                user.removeWantTags(removedTags);
                                modified = true ;
                                break;
                            }
                        }
                        
                    }
                });
                tagView.startAnimation(disapear);
            }
        });

        tagLayout.addView(tagView);
        // Only reached when the tag was accepted, so rejected input is left in the field.
        languageInput.setText("");
    }
	/**
	 * load saved tags
	 */
	protected void loadSavedTags() {
		// Tag views are built into this list and installed with one setTags call after the loop.
		LinkedList<View> views = new LinkedList<View>();

		for (final String tag : user.getWantTags()) {
			// An over-long saved tag aborts the load before setTags, so no saved tags appear,
			// though those before it are already in selectedTags.
			if (measureLength(tag) > 10) {
				UiUtils.showToast(EditWantBeforeCreateInfo.this, "超出字数限制");
				return;
			}
			
			if (tagLayout.tags.size() >= 1) {
				UiUtils.showToast(EditWantBeforeCreateInfo.this, "您已经添加标签了");
				return;
			}
			
			selectedTags.add(tag);
			final TagView tagView = new TagView(EditWantBeforeCreateInfo.this);
			tagView.setName(tag);
			tagView.getDelet().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Animation disapear = AnimationUtils.loadAnimation(EditWantBeforeCreateInfo.this, R.anim.unzoom_out);
					disapear.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {

						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							tagLayout.removeTag(tagView.getTag().toString());
							
							for (int i = 0; i < EditWantBeforeCreateInfo.this.selectedTags.size(); i++) {
								if (EditWantBeforeCreateInfo.this.selectedTags.get(i).equals(tag)) {
									EditWantBeforeCreateInfo.this.selectedTags.remove(i);
									removedTags.add(tag);
									user.removeWantTags(removedTags);
									modified = true ;
									break;
								}
							}
							
						}
					});
					tagView.startAnimation(disapear);

				}
			});

			views.add(tagView);
		}

		tagLayout.setTags(views);
	}

	/**
	 * Background save and refresh with no dialog and no finish; only a failed refresh produces a
	 * toast.
	 */
	private void saveProfile(){
		user.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null){
					UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>(){
						@Override
						public void done(AVObject obj,
								AVException arg1) {
							// the data updated
							if (arg1 == null) {
								ProfileEdit.notifyProfileChanged();
								languageInput.setText("");
							} else {
								UiUtils.showToast(EditWantBeforeCreateInfo.this, "请检查网络");
							}										
						}									
					});
				}
			
			}
		});
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeated key-down events from a held back key go to the superclass instead of starting
		// another save.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		   
            if(modified){
                // The dialog covers the save and refresh; finish runs from the callbacks on every
                // outcome.
                loadingDialog.show() ;
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null){
                            UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>(){
                                @Override
                                public void done(AVObject obj,
                                        AVException arg1) {
                                    // the data updated
                                    loadingDialog.dismiss() ;
                                    if (arg1 == null) {
                                        ProfileEdit.notifyProfileChanged();
                                        languageInput.setText("");
                                        EditWantBeforeCreateInfo.this.finish();
                                    } else {
                                    	UiUtils.showToast(EditWantBeforeCreateInfo.this, "请检查网络");
                                    	EditWantBeforeCreateInfo.this.finish();
                                    }                                        
                                }                                    
                            });
                        }else{
                            loadingDialog.dismiss() ;
                            UiUtils.showToast(EditWantBeforeCreateInfo.this, "请检查网络");
                            EditWantBeforeCreateInfo.this.finish();
                        }
                    
                    }
                });
                
            }else{
                EditWantBeforeCreateInfo.this.finish();
            }
			// Back is always consumed here. The screen closes at once when unmodified, otherwise from
			// the save callbacks.
			return true;
		}else{
		 	return super.onKeyDown(keyCode, event);
		}
	 
	}

	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {		
		super.onSaveInstanceState(outState);
	}


	//回复数据
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {		
		super.onRestoreInstanceState(savedInstanceState);
	}

	
}
