/*
 * Lets the signed-in user pick a single "want" tag, either typed into the input and added with the
 * add button or tapped from a row of preset tags, and shows the chosen tag in a tag layout with a
 * delete control. onCreate builds a working MLUser that carries the current user's object id plus
 * their existing want tags. Every add or delete updates that object, the selectedTags list and the
 * modified flag together. Nothing is sent while editing; leaving through the header's left button
 * or the back key saves the working user in the background, refreshes the current user, notifies
 * ProfileEdit and then closes the screen.
 */
package com.ralvolia.ui;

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
import com.ralvolia.chat.ui.activity.BaseActivity;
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
public class EditWant extends BaseActivity implements View.OnClickListener{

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
     * Not injected; setupHeader looks it up with findViewById.
     */
    private HeaderLayout header ;
    
    //tips
    @ViewInject(R.id.tvTips)
    private TextView tipsView ;
    
    /**
     * Created at the end of onCreate and shown only while a save and its follow-up refresh are in
     * flight.
     */
    private LoadingDialog  loadingDialog ;

    /**
     * Working copy that is saved on exit; it holds the current user's object id so
     * saveInBackground writes to that user's record.
     */
    private MLUser user ;
    /**
     * Set by any add or delete; decides whether leaving the screen saves first or just finishes.
     */
    private boolean modified = false;

    /**
     * Tags currently shown, kept in step with tagLayout; used for the duplicate checks and passed
     * whole to addWantTags.
     */
    private ArrayList<String> selectedTags = new ArrayList<String>() ;
    /**
     * Every tag deleted during this visit accumulates here, and the whole list is passed to
     * removeWantTags on each delete.
     */
    private ArrayList<String> removedTags = new ArrayList<String>() ;

    /**
     * Shown as tappable suggestions in recommendTagLayout; each tap goes through the same
     * duplicate check and addTag limits as typed input.
     */
    private String [] presetTags = new String[]{
    	"结交新朋友","找个虚拟恋人","找到真爱","认真地谈一次恋爱","奔现"
    } ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything touches the injected views, since initViews and setupTags use
        // them straight away.
        ViewUtils.inject(this);
        
        this.user = new MLUser();
        user.setObjectId(UserHelper.getCurrentUserId());
        // The copy is skipped when the current user has no want tags, leaving the working user's
        // list as MLUser starts it.
        if(UserHelper.getCurrentUser().getWantTags()!=null){            
        	user.addWantTags(UserHelper.getCurrentUser().getWantTags());
        }
        // initViews reads the working user's want tags, so the copy above must happen before this
        // call.
        initViews();
        setupTags();
        setupHeader();
        // Creating the dialog last works because only the header and back-key handlers use it, and
        // they cannot fire until onCreate has returned.
        loadingDialog = UiUtils.createLoadingDialog(this, "登陆中...");
        loadingDialog.setMessage("加载中") ;
    }


    private void initViews() {
        
        // Saved tags are drawn only when there is at least one; a null or empty list leaves the
        // tag layout untouched.
        if(user.getWantTags()!=null && user.getWantTags().size()>0){
            loadSavedTags();
        }
        
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard and clearing focus keeps the soft keyboard closed as the screen
        // appears.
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
                // An unmodified screen closes at once; otherwise the dialog stays up until the
                // save and the refresh both report back.
                if(modified){
                    loadingDialog.show() ;
                    user.saveInBackground(new SaveCallback() {
    					@Override
    					public void done(AVException e) {
    						if (e == null){
    						    // Refreshing pulls the saved tags back into the shared current
    						    // user so other screens read the new values.
    						    UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>(){
                                    @Override
                                    public void done(AVObject obj,
                                            AVException arg1) {
                                        // the data updated
                                        loadingDialog.dismiss() ;
                                        if (arg1 == null) {
                                            ProfileEdit.notifyProfileChanged();
                                            languageInput.setText("");
                                            EditWant.this.finish();
                                        } else {
                                            // The save itself succeeded here; only the refresh
                                            // failed, and the screen still closes after the toast.
                                            UiUtils.showToast(EditWant.this, "请检查网络");
                                            EditWant.this.finish();
                                        }                                        
                                    }                                    
                                });
	                        }else{
	                            // A failed save still closes the screen after the toast, so the
	                            // edits are not kept.
	                            loadingDialog.dismiss() ;
                                UiUtils.showToast(EditWant.this, "请检查网络");
                                EditWant.this.finish();
	                        }
						
						}
                	});
                    
                }else{
                    EditWant.this.finish();
                }
                
            }
        }) ;
    }
    
    private void setupTags() {

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String tagName = languageInput.getText().toString();
                // Blank or whitespace-only input is ignored without a message; the duplicate check
                // below compares the untrimmed text, so " a" and "a" count as different tags.
                if (TextUtils.isEmpty(tagName.trim())) {
                    return;
                }
                for (int i = 0; i < EditWant.this.selectedTags.size(); i++) {
                	 
                    if ( EditWant.this.selectedTags.get(i).equals(tagName)) {
                        UiUtils.showToast(EditWant.this, "已添加过");
                        return;
                    }
                }                
                // addTag returns nothing, so the caller cannot tell whether the tag was accepted;
                // addWantTags and modified run either way.
                addTag(tagName);
                user.addWantTags(EditWant.this.selectedTags);
                modified = true ;   

            }
        });

        for (int i = 0; i < presetTags.length; i++) {
        	
        	RandomColorTagView tag = new RandomColorTagView(EditWant.this);
        	tag.setText(presetTags[i]);
        	
        	final String tagName = presetTags[i];
        	
        	tag.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View arg0) {
					
				}
			});
        	
        	// Tapping a preset behaves like typing its text and pressing add, with tagName
        	// captured per chip.
        	tag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					  for (int i = 0; i < EditWant.this.selectedTags.size(); i++) {
		                	 
		                    if ( EditWant.this.selectedTags.get(i).equals(tagName)) {
		                        UiUtils.showToast(EditWant.this, "已添加过");
		                        return;
		                    }
		                }                
					  
					  
					addTag(tagName);
		                user.addWantTags(EditWant.this.selectedTags);
		                modified = true ;
		                
				}
			});
        	
        	recommendTagLayout.addView(tag);
        	
        }

    }

    /**
     * Counts characters 1 through 126 as half a character and any other character as one, then
     * rounds the total. Example: "abc" sums to 1.5, which Math.round turns into 2, while "找到真爱"
     * sums to 4.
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

        // Math.round rounds halves up, so 21 ASCII letters (10.5) become 11 and fail the limit of
        // 10, while 20 letters pass.
        return Math.round(l);
    }

    protected void addTag(final String tag) {

        // Rejects tags whose weighted length from measureLength is over 10.
        if (measureLength(tag) > 10) {
            UiUtils.showToast(EditWant.this, "超出字数限制");
            return;
        }
        
        // Only one tag may be shown at a time; a second add is refused until the current tag is
        // deleted.
        if (tagLayout.tags.size() >= 1) {
            UiUtils.showToast(EditWant.this, "您已经添加标签了");
            return;
        }
        
        
        // Recorded in selectedTags before the view exists so the duplicate check sees it on the
        // next click.
        selectedTags.add(tag);
        final TagView tagView = new TagView(EditWant.this);
        tagView.setName(tag);
        tagView.getDelet().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The tag is removed only once the unzoom_out animation ends, so the view stays in
                // the layout while it plays.
                Animation disapear = AnimationUtils.loadAnimation(EditWant.this, R.anim.unzoom_out);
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
                        
                        // Only the first matching entry is removed; break stops the loop because
                        // indices shift after remove.
                        for (int i = 0; i < EditWant.this.selectedTags.size(); i++) {
                            if (EditWant.this.selectedTags.get(i).equals(tag)) {
                            	EditWant.this.selectedTags.remove(i);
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
        // Clears the input only when a tag was actually added; rejected text stays for editing.
        languageInput.setText("");
    }
    /**
     * load saved tags
     */
    protected void loadSavedTags() {
        // Views are collected here and handed to tagLayout in one setTags call at the end, not
        // added one at a time.
        LinkedList<View> views = new LinkedList<View>();

        for (final String tag : user.getWantTags()) {
            // A saved tag over the limit stops the load with a toast, and the return skips setTags
            // so none of the collected views are shown, though earlier tags are already in
            // selectedTags.
            if (measureLength(tag) > 10) {
                UiUtils.showToast(EditWant.this, "超出字数限制");
                return;
            }
            
            if (tagLayout.tags.size() >= 1) {
                UiUtils.showToast(EditWant.this, "您已经添加标签了");
                return;
            }
            
            selectedTags.add(tag);
            final TagView tagView = new TagView(EditWant.this);
            tagView.setName(tag);
            tagView.getDelet().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Animation disapear = AnimationUtils.loadAnimation(EditWant.this, R.anim.unzoom_out);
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
                            
                            for (int i = 0; i < EditWant.this.selectedTags.size(); i++) {
                                if (EditWant.this.selectedTags.get(i).equals(tag)) {
                                	EditWant.this.selectedTags.remove(i);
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
     * Saves and refreshes without the dialog and without closing the screen; a failed save shows
     * no message, a failed refresh shows the network toast.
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
                                UiUtils.showToast(EditWant.this, "请检查网络");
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
        // Only the first key-down of a back press is handled, so holding the key does not start
        // repeated saves.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
           
            if(modified){
                // Follows the header's left-button flow: save, refresh, notify, then finish
                // whatever the outcome.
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
                                        EditWant.this.finish();
                                    } else {
                                        UiUtils.showToast(EditWant.this, "请检查网络");
                                        EditWant.this.finish();
                                    }                                        
                                }                                    
                            });
                        }else{
                            loadingDialog.dismiss() ;
                            UiUtils.showToast(EditWant.this, "请检查网络");
                            EditWant.this.finish();
                        }
                    
                    }
                });
                
            }else{
                this.finish() ;
            }
            
            
            
            // Returning true consumes back so the activity does not close before the save
            // callbacks finish it.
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
