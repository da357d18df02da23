/*
 * Lets the current user pick at most one interest topic, either typed into the input field or
 * tapped from a fixed list of suggested topics, and shows it as a removable tag. A local MLUser
 * carrying the current user's object id and topic collects the edits, and the `changed` flag
 * records every add or remove. Leaving through the header's left button or the back key saves that
 * object in the background when something changed, refreshes the current user, notifies the
 * profile screen and finishes, on success or failure alike. Views must be injected in onCreate
 * before setupInputState runs, because it reads the tag layout and input field.
 */
package com.ralvolia.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.RandomColorTagView;
import com.ralvolia.ui.uilib.TagLayout;
import com.ralvolia.ui.uilib.TagView;

import java.util.ArrayList;
import java.util.LinkedList;

@ContentView(R.layout.activity_edit_language)
public class EditInterestTopic extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tagLanguage)
	private TagLayout tagLayout;
	@ViewInject(R.id.edtLanguage)
	private EditText languageInput;
	@ViewInject(R.id.RecommandTag)
	private FlowLayout recommendTagLayout;
	@ViewInject(R.id.btnAdd)
	private TextView addButton;
	@ViewInject(R.id.tvTips)
	private TextView tipsText;

	/**
	 * Built empty in the constructor rather than taken from UserHelper, so it carries only the
	 * object id and the fields set in this activity.
	 */
	private MLUser user;
	private HeaderLayout header;
	private LoadingDialog loadingDialog;

	/**
	 * Set on every add or remove; when false, leaving finishes at once without any network call.
	 */
	private boolean changed = false;

	/**
	 * Mirrors the tag on screen and never holds more than one entry, because addTag and addUserTag
	 * refuse once tagLayout already has a tag.
	 */
	private ArrayList<String> selectedTags;
	/**
	 * Grows with each removal and is handed whole to removeIdealTags every time, so earlier
	 * removals are passed again.
	 */
	private ArrayList<String> removedTags;

	private String[] topics = new String[] {"你愿做我的初恋吗？",
			"世界上谁最漂亮？","你会主动向喜欢的人表白吗？",
			"我感冒了，你会说什么？","说出你最最肉麻的情话",
			"如果我是一个虚拟人物，你想我是谁？",
			"你最满意身上哪个部位？",
			"你怎么看待暧昧关系？",
			"用四个字形容你的长相",
			"有人突然强吻你，你恰好也很喜欢ta，怎么办？",
			"为什么经常有人说，男人不坏，女人不爱？"};

	public EditInterestTopic() {
		selectedTags = new ArrayList<String>();
		removedTags = new ArrayList<String>();
		user = new MLUser();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);

		// The existing topic is copied only when the cached user has one, leaving the local topic
		// unset otherwise.
		user.setObjectId(UserHelper.getCurrentUserId());
		if (UserHelper.getCurrentUser().getInterestTopic() != null) {
			user.setInterestTopic(UserHelper.getCurrentUser().getInterestTopic());
		}
		// setupInputState needs the topic copied above; the loading dialog is created last because
		// it is only used later by click callbacks.
		setupInputState();
		initRecommendTags();
		initHeader();

		loadingDialog = UiUtils.createLoadingDialog(this, "登陆中...");
		loadingDialog.setMessage("加载中");
	}

	private void setupInputState() {
		// A blank stored topic shows no tag, so the user starts with an empty slot.
		if (!StringUtils.isBlank(user.getInterestTopic())) {
			addUserTag();
		}

		// Hides the keyboard and clears focus so the screen opens without the input active.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(languageInput.getWindowToken(),0);
		languageInput.clearFocus();

		// The tip states the limits that addTag enforces: one tag and a weighted length of 40.
		tipsText.setText("最多可以添加1个标签，标签最多40个字");
	}

	public void initHeader() {
		header = (HeaderLayout) this.findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);
		header.setMiddleText("兴趣话题");
		header.setRightText("");
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				if (changed) {
					loadingDialog.show();
					// The current user is refreshed after the save so UserHelper's cached copy
					// holds the new topic before ProfileEdit is notified; the dialog is dismissed
					// and the activity finished on every path.
					user.saveInBackground(new SaveCallback() {
						@Override
						public void done(AVException e) {
							if (e == null) {
								UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
									@Override
									public void done(AVObject avObject, AVException e) {
										loadingDialog.dismiss();
										if (e == null) {
											ProfileEdit.notifyProfileChanged();
											languageInput.setText("");
											finish();
										} else {
											UiUtils.showToast(EditInterestTopic.this, "请检查网络");
											finish();
										}
									}
								});
							} else {
								loadingDialog.dismiss();
								UiUtils.showToast(EditInterestTopic.this, "请检查网络");
								finish();
							}
						}
					});
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
	}

	private void initRecommendTags() {
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty check trims, but the duplicate check compares the raw text, so "a" and
				// " a" count as different tags.
				String str = languageInput.getText().toString();
				if (TextUtils.isEmpty(str.trim())) {
					return;
				}
				for (int i = 0; i < selectedTags.size(); i++) {
					if (selectedTags.get(i).equals(str)) {
						UiUtils.showToast(EditInterestTopic.this, "已添加过");
						return;
					}
				}
				addTag(str);
				// the tag may have been rejected, leaving the list empty
				if (!selectedTags.isEmpty()) {
					user.setInterestTopic(selectedTags.get(0));
				}
				changed = true;
			}
		});

		// Each suggested topic becomes a tag view; the final local copy lets the click listener
		// capture the current topic.
		for (int i = 0; i < topics.length; i++) {
			RandomColorTagView tag = new RandomColorTagView(EditInterestTopic.this);
			tag.setText(topics[i]);
			final String topic = topics[i];
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			// A view keeps one click listener, so this one replaces the listener set just above.
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < selectedTags.size(); i++) {
						if (selectedTags.get(i).equals(topic)) {
							UiUtils.showToast(EditInterestTopic.this, "已添加过");
							return;
						}
					}
					addTag(topic);
					user.setInterestTopic(selectedTags.get(0));
					changed = true;
				}
			});
			recommendTagLayout.addView(tag);
		}
	}

	// ASCII characters count as half a character, all others as one
	private long countChars(CharSequence text) {
		// Example: "abc" weighs 1.5 and rounds to 2; 80 ASCII characters weigh exactly 40 and
		// pass, while 81 weigh 40.5, round to 41 and are rejected. Characters 0 and 127 count as a
		// full character.
		double weight = 0.0D;
		for (int index = 0; index < text.length(); ++index) {
			char ch = text.charAt(index);
			if (ch > 0 && ch < 127) {
				weight += 0.5D;
			} else {
				weight += 1.0D;
			}
		}
		return Math.round(weight);
	}
	/**
	 * Rejects a tag over 40 weighted characters or when a tag is already shown; otherwise records
	 * it, builds a TagView whose delete button removes it, adds it to the layout and clears the
	 * input.
	 */
	protected void addTag(final String tag) {

		if (countChars((CharSequence) tag) > 40){
			UiUtils.showToast(this, "超出字数限制");
		} else if (tagLayout.tags.size()>=1){
			UiUtils.showToast(this, "您已经添加标签了");
		} else {
		selectedTags.add(tag);
		final TagView tagView = new TagView(EditInterestTopic.this);
		tagView.setName(tag);
		tagView.getDelet().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removal waits for the shrink animation to end, so the tag stays visible while it
				// animates out.
				Animation animation = AnimationUtils.loadAnimation(EditInterestTopic.this, R.anim.unzoom_out);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						tagLayout.removeTag(tagView.getTag().toString());
						for (int i = 0; i < selectedTags.size(); i++) {
							if (selectedTags.get(i).equals(tag)) {
								selectedTags.remove(i);
								removedTags.add(tag);
								user.removeIdealTags(removedTags);
								changed = true;
								// An empty topic is what the next save stores once the only tag is
								// deleted.
								user.setInterestTopic("");
								break;
							}
						}
					}
				});
				tagView.startAnimation(animation);
			}
		});
		tagLayout.addView(tagView);
		languageInput.setText("");
		}
	}
	/**
	 * Same checks and delete handling as addTag, but for the topic loaded from the user; it
	 * installs the tag through setTags with a one-element list and leaves the input untouched.
	 */
	protected void addUserTag() {
		LinkedList<View> views = new LinkedList<View>();
		final String interest = user.getInterestTopic();
		if (countChars((CharSequence) interest) > 40){
			UiUtils.showToast(this, "超出字数限制");
		}else if (tagLayout.tags.size()>=1){
			UiUtils.showToast(this, "您已经添加标签了");
		} else {
		selectedTags.add(interest);
		final TagView tagView = new TagView(EditInterestTopic.this);
		tagView.setName(interest);
		tagView.getDelet().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(EditInterestTopic.this, R.anim.unzoom_out);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						tagLayout.removeTag(tagView.getTag().toString());
						for (int i = 0; i < selectedTags.size(); i++) {
							if (selectedTags.get(i).equals(interest)) {
								selectedTags.remove(i);
								removedTags.add(interest);
								user.removeIdealTags(removedTags);
								user.setInterestTopic("");
								changed = true;
								break;
							}
						}
					}
				});
				tagView.startAnimation(animation);
			}
		});
		views.add(tagView);
		tagLayout.setTags(views);
		}
	}
	/**
	 * The same save-then-refresh sequence as the exit paths, without the loading dialog or
	 * finishing; a failed save shows nothing.
	 */
	private void saveInterests() {
		user.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
						@Override
						public void done(AVObject avObject, AVException e) {
							if (e == null) {
								ProfileEdit.notifyProfileChanged();
								languageInput.setText("");
							} else {
								UiUtils.showToast(EditInterestTopic.this, "请检查网络");
							}
						}
					});
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event is handled here, so a held key doesn't start several saves;
		// returning true consumes it, leaving finish to the callbacks. Other keys go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (changed) {
				loadingDialog.show();
				user.saveInBackground(new SaveCallback() {
					@Override
					public void done(AVException e) {
						if (e == null) {
							UserHelper.getCurrentUser().refreshInBackground(new RefreshCallback<AVObject>() {
								@Override
								public void done(AVObject avObject, AVException e) {
									loadingDialog.dismiss();
									if (e == null) {
										ProfileEdit.notifyProfileChanged();
										languageInput.setText("");
										finish();
									} else {
										UiUtils.showToast(EditInterestTopic.this, "请检查网络");
										finish();
									}
								}
							});
						} else {
							loadingDialog.dismiss();
							UiUtils.showToast(EditInterestTopic.this, "请检查网络");
							finish();
						}
					}
				});
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * Only the superclass runs here, so selectedTags, removedTags and changed are not written to
	 * the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
