/*
 * Edits the user's "special" tags: a list of up to 8 short tags taken from typed input, the
 * dialect suggestion tags, or tab fragments through onTabSelected. The tags list mirrors the
 * TagViews in tagLayout. After each add, the whole list is pushed into user, an MLUser holding the
 * current id and the saved specials, and each delete goes through removeSpecial. Changes only set
 * dirty. The header back button or the hardware back key then saves, refreshes the cached current
 * user, notifies ProfileEdit and closes, whatever the outcome. saveTags does the same save without
 * closing.
 */
package com.ralvolia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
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
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.fragments.WillingApperenceFragment;
import com.ralvolia.ui.fragments.WillingHotFragment;
import com.ralvolia.ui.fragments.WillingMoodFragment;
import com.ralvolia.ui.fragments.WillingSpecificFragment;
import com.ralvolia.ui.fragments.WillingVoiceFragment;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.OnTabSelectedListener;
import com.ralvolia.ui.uilib.RandomColorTagView;
import com.ralvolia.ui.uilib.SimpleViewPagerIndicator;
import com.ralvolia.ui.uilib.TagLayout;
import com.ralvolia.ui.uilib.TagView;
import com.ralvolia.util.UiUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@ContentView(R.layout.activity_edit_special)
public class EditSpecial extends BaseActivity implements View.OnClickListener, OnTabSelectedListener {
	@ViewInject(R.id.btnAdd)
	private TextView addButton;
	@ViewInject(R.id.edtLike)
	private EditText likeEdit;
	private LoadingDialog loadingDialog;
	private HeaderLayout header;
	@ViewInject(R.id.tagLike)
	private TagLayout tagLayout;
	@ViewInject(R.id.RecommandTag)
	private FlowLayout recommendTagLayout;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private SimpleViewPagerIndicator indicator;
	/**
	 * The tab titles; their count is returned by getCount, and their order must match the five
	 * fragments added in initViewPager.
	 */
	private String[] categoryTitles = { "热门", "情感", "个性", "声音", "外貌" };
	private FragmentPagerAdapter pagerAdapter;
	
	private MLUser user = new MLUser();
	/**
	 * Set by the typed, dialect, tab and delete paths; the back handlers save only when it is
	 * true.
	 */
	private boolean dirty = false;
	public String pendingTag;

	/**
	 * The tag strings currently shown, in the order they were added; duplicate checks compare
	 * exact strings.
	 */
	public ArrayList<String> tags = new ArrayList<String>();
	/**
	 * Holds only the tag of the latest delete and is passed to removeSpecial, so earlier removals
	 * are not sent again.
	 */
	private ArrayList<String> removedTags = new ArrayList<String>();
	
	/**
	 * One-tap suggestion tags placed in recommendTagLayout by initTagInput.
	 */
	private String[] dialectTags = {"粤语","普通话", "上海话", "湖南话", "四川话", "湖北话", "英语", "日语", "西班牙语", "韩语", "俄罗斯语" };
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The object id must be set before the specials are copied in, so later saves update the
		// current user's record.
		user.setObjectId(UserHelper.getCurrentUserId());
		//初始化user的特技
		if(UserHelper.getCurrentUser().getSpecial()!=null)
			user.addSpecial(UserHelper.getCurrentUser().getSpecial());

		initViewPager(); //可以点击加入特技的界面
		initTagInput();
		initHeader();
		// Runs after user has been seeded with the saved specials, so showSavedTags has the stored
		// list to draw.
		restoreTags();		
        
		// Created last; it is used only by the back handlers, which cannot run before onCreate
		// returns.
		loadingDialog=UiUtils.createLoadingDialog(this, "登陆中...");
        loadingDialog.setMessage("加载中");
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    @Override
	protected void onStart() {
		super.onStart();
				
	}

	private void restoreTags() {

		// An empty or missing list skips drawing, leaving tagLayout empty.
		if (user.getSpecial() != null && user.getSpecial().size()>0) {
			showSavedTags();
		}
		// 隐藏光标输入
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(likeEdit.getWindowToken(), 0);

	}
    
	public void initHeader(){
	    header=(HeaderLayout) findViewById(R.id.mainHeader);
	    header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
	    header.setMiddleText("特技");
	    header.setRightText("");
	    
	    header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			
			@Override
			public void onClick() {
				// With no change the screen closes at once. Otherwise it shows the dialog, saves
				// and then refreshes. Every outcome finishes the screen, and a failed step adds a
				// network toast.
				if (dirty) {
                  loadingDialog.show();
                  user.saveInBackground(new SaveCallback() {
					
					@Override
					public void done(AVException arg0) {
						if(arg0==null){
							UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>(){

								@Override
								public void done(AVObject arg0, AVException arg1) {
									loadingDialog.dismiss();
									if(arg1==null){
										likeEdit.setText("");
										ProfileEdit.notifyProfileChanged();

										EditSpecial.this.finish();
									}else{
										UiUtils.showToast(EditSpecial.this, "请检查网络");
										EditSpecial.this.finish();
									}
									
								}
							});
						}
						else{
							loadingDialog.dismiss();
							UiUtils.showToast(EditSpecial.this, "请检查网络");
							EditSpecial.this.finish();
						}
					}
				});
	          
				} else {
						EditSpecial.this.finish();
				}
				
				
			}
		});
	
	
	 }
	
	
	private void initViewPager() {
		indicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
		viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);

		indicator.setTitles(categoryTitles);
		indicator.setOnTextClickListener(new SimpleViewPagerIndicator.onTextClickListener() {

			@Override
			public void onTextClick(View view, int position) {
				// A tap on a title moves the pager; onPageSelected below moves the indicator back
				// in step when the user swipes.
				viewPager.setCurrentItem(position);
			}

		});

		fragments = new ArrayList<Fragment>();
		fragments.add(new WillingHotFragment());
		fragments.add(new WillingMoodFragment());
		fragments.add(new WillingSpecificFragment());
		fragments.add(new WillingVoiceFragment());
		fragments.add(new WillingApperenceFragment());

		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return categoryTitles.length;
			}

			@Override
			public Fragment getItem(int position) {
				// Returns the prebuilt fragment at that index, so the titles and the fragment list
				// must stay the same length.
				return fragments.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				indicator.selectPage(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

    private void initTagInput(){
		// Caps the layout at 8 tags, matching the check in addTagView.
		tagLayout.setLimitCount(8); // 标签限制为8个
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The raw text is compared and stored; trimming is only used for the blank test,
				// so " a" and "a" count as different tags.
				String tag = likeEdit.getText().toString();

				if (!TextUtils.isEmpty(tag.trim())) {
				

					if (tags != null && tags.size() > 0) { // 跳过已添加的标签
						for (int i = 0; i < tags.size(); i++) {
							if (tags.get(i).equals(tag)) {
								UiUtils.showToast(EditSpecial.this, "已添加过");
								return;
							}

						}
						
					}
					// addTagView may refuse the tag, for example when it is too wide or 8 tags are
					// already shown. In that case the list is unchanged, yet the whole list is
					// still passed to addSpecial and dirty is set.
					EditSpecial.this.addTagView(tag);
					user.addSpecial(tags);
					dirty = true;

				}

			}
			
			
		});
		
		for (int i = 0; i < dialectTags.length; i++) {
			RandomColorTagView tagView = new RandomColorTagView(EditSpecial.this);
			tagView.setText(dialectTags[i]);
			// A final copy so the click listener can use this iteration's tag.
			final String tagName = dialectTags[i];
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		
					
					for (int i = 0; i < tags.size(); i++) {
						if (tags.get(i).equals(tagName)) {
							UiUtils.showToast(EditSpecial.this, "已添加过");
							return;
						}
					}
					EditSpecial.this.addTagView(tagName);
					user.addSpecial(tags);
					dirty = true;
				}

			});
			recommendTagLayout.addView(tagView);
		}

	}
    
    /**
     * Adds a tag without any toast, and returns silently on a duplicate; unlike the other add
     * paths, it does not set dirty.
     */
    public void addTag(String tag){
    	if (tags != null && tags.size() > 0) { // 跳过已添加的标签
			for (int i = 0; i < tags.size(); i++) {
				if (tags.get(i).equals(tag)) {				
					return;
				}
			}	
		}
		addTagView(tag);
		user.addSpecial(tags);

    }
    
    
	/**
	 * Estimates display width: characters 1–126 count 0.5 and others count 1, and the total is
	 * rounded. Examples: "abc" is 1.5, which rounds to 2; "粤语" is 2; 12 ASCII letters give 6, but
	 * 13 give 6.5, which rounds to 7.
	 */
	private long measureWidth(CharSequence s) {
		double total = 0;

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c > 0 && c < 127) {
				total += 0.5;
			} else {
				total += 1;
			}

		}
		return Math.round(total);
	}

	protected void addTagView(final String tag) {

		// 字数控制在6个以内
		long wordCount = measureWidth(tag);

		// Allows at most 6 wide characters or 12 ASCII ones. The 8-tag limit counts the views in
		// tagLayout, not the local list.
		if (wordCount > 6) {
		    UiUtils.showToast(EditSpecial.this, "超出字数限制");
		} else if (tagLayout.tags.size() >= 8) {
			UiUtils.showToast(EditSpecial.this, "您已经添加了8个标签了");
		} else {
			// The string is recorded before its view is built, so the delete listener below can
			// find it in tags.
			tags.add(tag); // 存入arrayList
			
			final TagView tagView = new TagView(this);
			tagView.setName(tag);
			
			tagLayout.addView(tagView);
			// Clears the input only when the tag was accepted; a rejected tag leaves the text in
			// place for correcting.
			likeEdit.setText(""); //清空刚刚输入的东西
			
			// 删除标签的逻辑在这里
			tagView.getDelet().setOnClickListener((new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Animation anim = AnimationUtils.loadAnimation(EditSpecial.this, R.anim.unzoom_out);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							
							// Removal waits until the shrink animation ends, so the view stays
							// visible while the animation plays.
							tagLayout.removeTag(tagView.getTag().toString());
							// Removes only the first match; the add paths reject duplicates, so
							// normally there is at most one.
							for (int i = 0; i < tags.size(); i++) { // 删除第一个符合的标签
								if (tags.get(i).equals(tag)) {
									
								
									tags.remove(i); 							
									// removedTags is reset so that removeSpecial receives just
									// this deleted tag.
									removedTags.clear();
									removedTags.add(tag);
									user.removeSpecial(removedTags);
									dirty =true;
									break;
								}

							}
						}
					});
					tagView.startAnimation(anim); // 动画

				}
			}));
		}

	}

					
	/**
	 * Rebuilds views for the saved specials and hands them to tagLayout in one setTags call. Each
	 * tag gets the same delete handling as addTagView. A tag that is too wide, or a full layout,
	 * ends the method early with a toast.
	 */
	protected void showSavedTags() {
		LinkedList<View> views = new LinkedList<View>();
		
		
		
		for(final String tag : user.getSpecial()){
			// 字数控制在6个以内
			long wordCount = measureWidth(tag);
			
			if (wordCount > 6) {
			    UiUtils.showToast(EditSpecial.this, "超出字数限制");
			    return;
			} else if (tagLayout.tags.size() >= 8) {
				UiUtils.showToast(EditSpecial.this, "您已经添加了8个标签了");
				 return;
			} else {
				// Saved tags enter the same tags list that the duplicate checks and deletes use.
				tags.add(tag); // 存入arrayList
				
				final TagView tagView = new TagView(this);
				tagView.setName(tag);
								
				// 删除标签的逻辑在这里
				tagView.getDelet().setOnClickListener((new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Animation anim = AnimationUtils.loadAnimation(EditSpecial.this, R.anim.unzoom_out);
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								
								tagLayout.removeTag(tagView.getTag().toString());
								for (int i = 0; i < tags.size(); i++) { // 删除第一个符合的标签
									if (tags.get(i).equals(tag)) {
										
									
										tags.remove(i); 							
										removedTags.clear();
										removedTags.add(tag);
										user.removeSpecial(removedTags);
										dirty =true;
										break;
									}

								}
							}
						});
						tagView.startAnimation(anim); // 动画

					}
				}));
			
			views.add(tagView);
			
			}
			
		}
		
		tagLayout.setTags(views);

	}


	/**
	 * Runs the same save-then-refresh sequence as the back handlers, but without the dialog and
	 * without closing; each failure only shows a network toast.
	 */
	public void saveTags() {
			  user.saveInBackground(new SaveCallback() {
				
				@Override
				public void done(AVException arg0) {
					if(arg0==null){
						UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>(){

							@Override
							public void done(AVObject arg0, AVException arg1) {
								if(arg1==null){
									likeEdit.setText("");
									ProfileEdit.notifyProfileChanged();


								}else{
									UiUtils.showToast(EditSpecial.this, "请检查网络");
								}
								
							}
						});
					}
					else{
						UiUtils.showToast(EditSpecial.this, "请检查网络");
					}
					
				}
			});

        

    }
		
	@Override
	public void onClick(View v) {
							
  
	}


	/**
	 * Adds the given title as a tag unless it is already present, and marks the list for saving.
	 */
	@Override
	public void onTabSelected(final String title) {
		for (int i = 0; i < tags.size(); i++) {			
			if (tags.get(i).equals(title)) {				
				return;
			}
			
		}
		addTagView(title);
		user.addSpecial(tags);
		dirty = true;

		
	}


	/**
	 * Only the first back press is handled, since held-key repeats are ignored. It returns true,
	 * so the activity does not close by itself; closing happens in the save callbacks or right
	 * away when nothing changed. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {			
			if (dirty) {
              loadingDialog.show();
	                user.saveInBackground(new SaveCallback() {
				
				@Override
				public void done(AVException arg0) {
					if(arg0==null){
						UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>(){

							@Override
							public void done(AVObject arg0, AVException arg1) {
								loadingDialog.dismiss();
								if(arg1==null){
									likeEdit.setText("");
									ProfileEdit.notifyProfileChanged();

									EditSpecial.this.finish();
								}else{
									UiUtils.showToast(EditSpecial.this, "请检查网络");
									EditSpecial.this.finish();
								}
								
							}
						});
					}
					else{
						loadingDialog.dismiss();
						UiUtils.showToast(EditSpecial.this, "请检查网络");
						EditSpecial.this.finish();
					}
					
				}
			});
             
			} else {
					EditSpecial.this.finish();
			}
		
		
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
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
