/*
 * Activity screen where the current user edits a list of liked tags, capped at 8 entries of at
 * most 6 display units each. Tags can be typed and added with the add button, picked from a fixed
 * row of recommended tags, or passed in through onTabSelected and addLikeIfAbsent, and all of
 * these go through addTagView. The shared likes list mirrors the visible TagLayout. A local MLUser
 * carrying only the current user's object id collects added and removed tags. Leaving by the
 * header back button or the back key saves that MLUser when changed is set, refreshes the cached
 * current user, and then finishes.
 */
package com.ralvolia.ui;

import android.content.Context;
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
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.fragments.LikeCityFragment;
import com.ralvolia.ui.fragments.LikeFoodFragment;
import com.ralvolia.ui.fragments.LikeGameFragment;
import com.ralvolia.ui.fragments.LikeHotFragment;
import com.ralvolia.ui.fragments.LikeStarFragment;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.ui.uilib.OnTabSelectedListener;
import com.ralvolia.ui.uilib.RandomColorTagView;
import com.ralvolia.ui.uilib.SimpleViewPagerIndicator;
import com.ralvolia.ui.uilib.TagLayout;
import com.ralvolia.ui.uilib.TagView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

@ContentView(R.layout.activity_edit_like)
public class EditLike extends BaseActivity implements View.OnClickListener,
		OnTabSelectedListener {
	@ViewInject(R.id.tagLike)
	private TagLayout tagLayout;
	@ViewInject(R.id.RecommandTag)
	private FlowLayout recommendTagLayout;
	@ViewInject(R.id.edtLike)
	private EditText likeInput;
	@ViewInject(R.id.btnAdd)
	private TextView addButton;

	public String likeText;

	private HeaderLayout header;
	private LoadingDialog loadingDialog;

	private SimpleViewPagerIndicator indicator;
	private List<Fragment> fragments;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;

	/**
	 * Kept apart from the cached current user: it gets only the object id and the like-tag edits,
	 * and it is what the save calls write. The cached user is refreshed afterwards rather than
	 * edited directly.
	 */
	private MLUser user = new MLUser();
	/**
	 * Set by every add and removal path; both back handlers skip saving while it is still false.
	 */
	private boolean changed = false;

	/**
	 * The tab count comes from this array, so it must stay the same length as the fragments list
	 * built in initViewPager (five each).
	 */
	private String[] tabTitles = new String[] { "热门", "美食", "城市", "明星", "游戏",
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection must run first, because every @ViewInject field is null until this call and
		// the init methods below use those fields.
		ViewUtils.inject(this);
		user.setObjectId(UserHelper.getCurrentUserId());
		// Seeds the local MLUser with the saved tags so that loadSavedTags can read them back from
		// user instead of from the cached user.
		if (UserHelper.getCurrentUser().getLikeTags() != null) {
			user.addLikeTags(UserHelper.getCurrentUser().getLikeTags());

		}
		initViewPager();
		initTagInput();
		initHeader();
		loadTagsAndHideKeyboard();

		// Created after the init calls; only the save paths show it, and those run on later
		// clicks.
		loadingDialog = UiUtils.createLoadingDialog(this, "登陆中...");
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

	private void loadTagsAndHideKeyboard() {

		// Tag views are built only when user already has tags, so a null or empty set leaves the
		// layout empty.
		if (user.getLikeTags() != null && user.getLikeTags().size() > 0) {
			loadSavedTags();
		}

		// Closes any soft keyboard attached to the input's window as the screen opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(likeInput.getWindowToken(), 0);
	}

	/**
	 * 初始化Header
	 */
	public void initHeader() {
		header = (HeaderLayout) findViewById(R.id.mainHeader);
		header.setTitleStyle(HeaderLayout.TitleStyle.IMG_TITLE_TEXT);

		header.setMiddleText("喜欢的");
		
		header.setRightText("");
		// 左返回键点击事件
		header.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {
			@Override
			public void onClick() {
				// Without edits the screen closes at once. With edits it saves first and finishes
				// in every outcome: after the refresh succeeds or fails, or straight away if the
				// save fails. Only the fully successful path clears the input and notifies
				// ProfileEdit.
				if (changed) {
					loadingDialog.show();
					user.saveInBackground(new SaveCallback() {

						@Override
						public void done(AVException arg0) {
							if (arg0 == null) {
								// The refresh pulls the saved values into the cached current user
								// so that it matches what was just written.
								UserHelper.getCurrentUser()
										.refreshInBackground(
												new RefreshCallback<AVObject>() {

													@Override
													public void done(
															AVObject arg0,
															AVException e) {
														loadingDialog
																.dismiss();
														if (e == null) {
															likeInput
																	.setText("");
															ProfileEdit
																	.notifyProfileChanged();
															finish();
														} else {
															UiUtils.showToast(
																	EditLike.this,
																	"请检查网络");
															finish();
														}
													}
												});
							} else {
								loadingDialog.dismiss();
								UiUtils.showToast(EditLike.this, "请检查网络");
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

	private void initViewPager() {
		indicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
		viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		indicator.setTitles(tabTitles);
		// Indicator clicks move the pager and page changes move the indicator, which keeps the two
		// in step.
		indicator.setOnTextClickListener(new SimpleViewPagerIndicator.onTextClickListener() {

			@Override
			public void onTextClick(View view, int position) {
				viewPager.setCurrentItem(position);
			}
		});
		fragments = new ArrayList<Fragment>();
		fragments.add(new LikeHotFragment());
		fragments.add(new LikeFoodFragment());
		fragments.add(new LikeCityFragment());
		fragments.add(new LikeStarFragment());
		fragments.add(new LikeGameFragment());

		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return tabTitles.length;
			}

			@Override
			public Fragment getItem(int position) {
				// Returns the pre-built instance for each position; getCount uses tabTitles, so
				// position stays within the five fragments added above.
				return fragments.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				indicator.selectPage(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initTagInput() {
		// Matches the hard cap of 8 that addTagView checks.
		tagLayout.setLimitCount(8);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tag = likeInput.getText().toString();
				// Emptiness is tested on the trimmed text, but the untrimmed text is what gets
				// compared and stored, so "tag" and " tag" count as different tags.
				if (!TextUtils.isEmpty(tag.trim())) {
					if (likes != null && likes.size() > 0) {
						for (int i = 0; i < likes.size(); i++) {
							if (likes.get(i).equals(tag)) {
								UiUtils.showToast(EditLike.this,
										"已添加过");
								return;
							}
						}
					}

					addTagView(tag);
					// Passes the whole likes list each time, not just the new tag.
					user.addLikeTags(likes);
					changed = true;
				}
			}
		});

		// Each recommended entry gets a RandomColorTagView whose click adds that entry as a tag,
		// or shows a toast if it is already in likes.
		for (int i = 0; i < dialects.length; i++) {
			RandomColorTagView randomColorTagView = new RandomColorTagView(this);
			randomColorTagView.setText(dialects[i]);
			final String tag = dialects[i];
			randomColorTagView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// This listener replaces the empty one set just above, because a view keeps only its
			// latest click listener.
			randomColorTagView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < likes.size(); i++) {
						if (likes.get(i).equals(tag)) {
							UiUtils.showToast(EditLike.this,
									"已添加过");
							return;
						}
					}
					addTagView(tag);
					user.addLikeTags(likes);
					changed = true;

				}
			});
			recommendTagLayout.addView(randomColorTagView);
		}
	}

	/**
	 * Same flow as the add button, but it returns silently on a duplicate without a toast.
	 */
	public void addLikeIfAbsent(String tag) {
		if (likes != null && likes.size() > 0) {
			for (int i = 0; i < likes.size(); i++) {
				if (likes.get(i).equals(tag)) {
					return;
				}
			}
		}
		addTagView(tag);
		user.addLikeTags(likes);
		changed = true;
	}

	// ASCII characters count as half a character
	private long getTextLength(CharSequence text) {

		double length = 0;
		for (int i = 0; i < text.length(); i++) {
			char cc = text.charAt(i);
			if (cc > 0 && cc < 127) {
				length += 0.5;
			} else {
				length += 1;
			}
		}
		return Math.round(length);
	}

	protected void addTagView(final String tag) {
		// With the limit of 6, up to twelve ASCII characters pass, but thirteen round to 7 and are
		// rejected; six CJK characters pass.
		if (getTextLength(tag) > 6) {
			UiUtils.showToast(EditLike.this, "超出字数限制");
			return;
		}
		// Counts the views held by tagLayout, not likes, so the cap follows what is on screen.
		if (tagLayout.tags.size() >= 8) {
			UiUtils.showToast(EditLike.this, "您已经添加了8个标签了");
			return;
		}
		// likes is appended before the view is added; callers that then call user.addLikeTags rely
		// on the new tag already being in it.
		likes.add(tag);
		// A tag that was removed earlier and is now added again is taken out of deletedLikes, so
		// the next full removeLikeTags call no longer removes it.
		deletedLikes.remove(tag);
		final TagView tagView = new TagView(this);
		tagView.setName(tag);
		tagLayout.addView(tagView);
		likeInput.setText("");
		tagView.getDelet().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The view is removed from the layout and from likes only when the zoom-out
				// animation ends, so it stays visible while it animates.
				Animation anim = AnimationUtils.loadAnimation(EditLike.this,
						R.anim.unzoom_out);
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
						// Removes only the first equal entry and then stops.
						for (int i = 0; i < likes.size(); i++)
							if (likes.get(i).equals(tag)) {
								likes.remove(i);

								// deletedLikes is sent in full each time; addTagView takes a re-added tag
								// out of it.
								// Removing an already-removed tag is expected to have no effect.
								deletedLikes.add(tag);
								user.removeLikeTags(deletedLikes);
								changed = true;
								break;
							}
					}
				});
				tagView.startAnimation(anim);

			}
		});

	}

	/**
	 * Rebuilds TagViews for the tags already on user, with the same delete handling as addTagView,
	 * and passes them to tagLayout in one setTags call. Either check returns from the whole
	 * method, so setTags runs only when every saved tag passes; tags read before that point stay
	 * in likes.
	 */
	protected void loadSavedTags() {
		View view = null;
		LinkedList<View> lists = new LinkedList<View>();
		Collection<String> tags = user.getLikeTags();
		for (final String tag : tags) {
			if (getTextLength(tag) > 6) {
				UiUtils.showToast(EditLike.this, "超出字数限制");
				return;
			}
			if (tagLayout.tags.size() >= 8) {
				UiUtils.showToast(EditLike.this, "您已经添加了8个标签了");
				return;
			}

			likes.add(tag);
			final TagView tagView = new TagView(this);
			tagView.setName(tag);
			tagView.getDelet().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Animation anim = AnimationUtils.loadAnimation(
							EditLike.this, R.anim.unzoom_out);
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
							for (int i = 0; i < likes.size(); i++)
								if (likes.get(i).equals(tag)) {
									likes.remove(i);
									deletedLikes.add(tag);
									user.removeLikeTags(deletedLikes);
									changed = true;
									break;
								}
						}
					});
					tagView.startAnimation(anim);
				}
			});
			view = tagView;
			lists.add(view);
		}
		tagLayout.setTags(lists);

	}

	/**
	 * Tag names currently shown, in display order; the duplicate checks and the addLikeTags calls
	 * all read it.
	 */
	public ArrayList<String> likes = new ArrayList<String>();
	/**
	 * Tags removed while this screen is open; the whole list is passed to removeLikeTags on each
	 * removal.
	 */
	private ArrayList<String> deletedLikes = new ArrayList<String>();

	/**
	 * Same save-then-refresh sequence as the back handlers, but with no dialog and no finish, and
	 * nothing is shown if the save itself fails.
	 */
	public void saveLikes() {

		user.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException arg0) {
				if (arg0 == null) {
					UserHelper.getCurrentUser().refreshInBackground(
							new RefreshCallback<AVObject>() {

								@Override
								public void done(AVObject arg0, AVException e) {
									if (e == null) {
										likeInput.setText("");
										ProfileEdit.notifyProfileChanged();
									} else {
										UiUtils.showToast(EditLike.this,
												"请检查网络");
									}
								}
							});

				}
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onTabSelected(String tabName) {

		// Ignores a tab name that is already a tag; otherwise the name still has to pass the
		// length and count checks in addTagView.
		for (int i = 0; i < likes.size(); i++) {
			if (likes.get(i).equals(tabName)) {
				return;
			}
		}
		addTagView(tabName);
		user.addLikeTags(likes);
		changed = true;

	}

	/**
	 * Each entry becomes one recommended tag in initTagInput, in this order.
	 */
	private String[] dialects = new String[] { "粤语", "普通话", "上海话", "湖南话",
			"四川话", "湖北话", "英语", "日语", "西班牙语", "韩语" , "俄罗斯语"};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first key-down event, so holding back does not
		// start a second save.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (changed) {
				loadingDialog.show();
				user.saveInBackground(new SaveCallback() {

					@Override
					public void done(AVException arg0) {
						if (arg0 == null) {
							UserHelper.getCurrentUser().refreshInBackground(
									new RefreshCallback<AVObject>() {

										@Override
										public void done(AVObject arg0,
												AVException e) {
											loadingDialog.dismiss();
											if (e == null) {
												likeInput.setText("");
												ProfileEdit.notifyProfileChanged();
												finish();
											} else {
												UiUtils.showToast(EditLike.this,
														"请检查网络");
												finish();
											}
										}
									});
						} else {
							loadingDialog.dismiss();
							UiUtils.showToast(EditLike.this, "请检查网络");
							finish();
						}

					}
				});
			} else {
				finish();
			}
			// Returning true consumes the key, so finishing is left to the save callbacks when
			// there are edits.
			return true;
		}
		return (super.onKeyDown(keyCode, event));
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
