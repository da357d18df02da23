/*
 * Sets up the process once in onCreate, in a fixed order: it records itself as the shared
 * instance, starts the backend and registers every model class, starts chat, listens for incoming
 * calls, then starts the image loader and the app's caches and timers. Screens then share state
 * through the static fields and the getters here. The getters return the live lists and maps, so a
 * change made by one screen is seen by all. The model-list setters keep the caller's list itself,
 * while setStringList keeps a copy.
 */
package com.ralvolia;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvolia.chat.ui.activity.RandomCallActivity;
import com.ralvolia.chat.ui.activity.VoiceCallActivity;
import com.ralvolia.chatui.domain.User;
import com.ralvolia.model.*;
import com.ralvolia.ui.Main;
import com.ralvolia.util.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: starts the backend, chat and image loader, the app's own caches and timers,
 * and holds the state that screens share.
 */
public class MLApplication extends Application {

	/**
	 * Null until onCreate runs, and getInstance, getAppContext and getContext all return it.
	 * AppConstants reads it in a static initializer, so that class must not be loaded before
	 * onCreate has run.
	 */
	private static MLApplication instance;

	public static boolean appInForeground;
	public static String pendingText;
	public static int currentIndex = -1;
	public static int unreadCount;
	public static int pendingCount;
	/**
	 * Static, and setStringList replaces it with a copy, so a list taken earlier from
	 * getStringList no longer reflects later sets.
	 */
	public static ArrayList<String> stringList = new ArrayList<String>();

	/**
	 * Every registered activity, in the order it registered; finishAllActivities closes them all
	 * and empties it.
	 */
	public List<Activity> activityStack = new ArrayList<Activity>();

	private String chatAccount;
	private String chatPassword;
	/**
	 * Final and handed out by its getter, so every change goes through this one map; it can never
	 * be replaced.
	 */
	private final Map<String, User> contactList = new HashMap<String, User>();
	private final Map<String, User> strangerList = new HashMap<String, User>();
	private List<AVFile> avFileList = new ArrayList<AVFile>();
	private List<MLUser> allUsers = new ArrayList<MLUser>();
	private List<MLUser> matchedUsers = new ArrayList<MLUser>();
	private List<MLArticle> articles = new ArrayList<MLArticle>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so any later init step that reaches getAppContext receives this object
		// instead of null.
		instance = this;
		AVOSCloud.initialize(this);
		// Registered right after the backend starts and before anything else in onCreate can use
		// these classes.
		for (Class<? extends AVObject> model : new Class[] { MLArticle.class, MLArticleComment.class,
				MLArticleLike.class, MLAuthentication.class, MLCallRecord.class, MLCircle.class,
				MLConsumeRecord.class, MLCustomizationRecord.class, MLDate.class, MLException.class,
				MLFeedback.class, MLFriendApply.class, MLGallery.class, MLGift.class, MLGiftRecord.class,
				MLIncomeRecord.class, MLInfoChangeNotify.class, MLLovers.class, MLOrder.class,
				MLPaidVoip.class, MLRecommendUser.class, MLReportRecord.class, MLShare.class,
				MLSignRecord.class, MLSweetheart.class, MLSweetheartApply.class, MLTask.class,
				MLTestOrder.class, MLTopic.class, MLUser.class, MLUserCount.class, MLUserLike.class,
				MLVoice.class, MLWithdraw.class }) {
			AVObject.registerSubclass(model);
		}
		EMChat.getInstance().init(this);
		// Every broadcast with the chat SDK's incoming-call action opens a call screen for the
		// caller, even when no activity is in front.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Random calls are placed with the video API; a call from the lover who took this user's hotline request is a hotline call.
				String from = intent.getStringExtra("from");
				// Any type other than "video", including a missing one, opens VoiceCallActivity.
				Intent call = new Intent(context, "video".equals(intent.getStringExtra("type")) ? RandomCallActivity.class : VoiceCallActivity.class);
				call.putExtra("username", from);
				call.putExtra("nickname", RelationCache.getNickname(from));
				call.putExtra("avatar", RelationCache.getSubAvatar(from));
				call.putExtra("isComingCall", true);
				// The null check matters because getStringExtra returns null when the extra is
				// absent; the flag is true only when the caller is Main.customizationCallUserId.
				call.putExtra("isCustomazition", from != null && from.equals(Main.customizationCallUserId));
				// Required because the activity is started from the application context, not from
				// an activity.
				call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(call);
			}
		}, new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction()));
		ImageLoader.getInstance().init(BitmapUtils.createLoaderConfig(this, getCacheDir()));
		StateCache.init(this);
		RelationCache.init(this);
		SweetheartManager.init();
		OrderTimerRegistry.init();
	}

	public static MLApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public boolean isForeground() {
		return appInForeground;
	}

	public void setForeground(boolean foreground) {
		appInForeground = foreground;
	}

	/** Logs the chat account out; the callback (may be null) hears when it is done. */
	public void setChatCallback(EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}

	public String getChatAccount() {
		return chatAccount;
	}

	public void setChatAccount(String account) {
		chatAccount = account;
	}

	public void setChatPassword(String password) {
		chatPassword = password;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public Map<String, User> getStrangerList() {
		return strangerList;
	}

	public void registerActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void unregisterActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public boolean hasActivities() {
		return !activityStack.isEmpty();
	}

	public void finishAllActivities() {
		// Walks a copy, so an activity that removes itself from activityStack while finishing
		// cannot upset the loop; the clear afterwards empties the list even if none did.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}

	public void exitApp() {
		finishAllActivities();
	}

	public List<String> getStringList() {
		return stringList;
	}

	public void setStringList(List<String> list) {
		// Copies, so later changes to the caller's list do not reach the shared one.
		stringList = new ArrayList<String>(list);
	}

	public List<AVFile> getAvFileList() {
		return avFileList;
	}

	public void setAvFileList(List<AVFile> list) {
		// Keeps the caller's list itself, not a copy; the same holds for the other list setters
		// below.
		avFileList = list;
	}

	public List<MLUser> getAllUsers() {
		return allUsers;
	}

	public void setAllUsers(List<MLUser> users) {
		allUsers = users;
	}

	public List<MLUser> getMatchedUsers() {
		return matchedUsers;
	}

	public void setMatchedUsers(List<MLUser> users) {
		matchedUsers = users;
	}

	public List<MLArticle> getArticles() {
		return articles;
	}

	public void setArticles(List<MLArticle> list) {
		articles = list;
	}
}
