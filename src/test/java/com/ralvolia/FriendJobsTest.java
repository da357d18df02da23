/*
 * Exercises likes, friend requests, friends and the blacklist through the app's own screens under
 * Robolectric, then checks the cloud rows (MLUserLike, MLFriendApply, _Followee, _Follower),
 * RelationCache, the chat SDK's blacklist and what was broadcast or notified. Tests switch users
 * by logging in again on the same host, so one user's action and the other user's view meet in the
 * same store; rows that no screen here makes are saved directly. Background saves and queries
 * finish through idle(), through settle() where the app uses its own threads, and through pullDown
 * where a list must reload.
 */
package com.ralvolia;

import static com.ralvolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import java.util.Collections;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMContactManager;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.model.MLFriendApply;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.AddFriend;
import com.ralvolia.ui.BlackList;
import com.ralvolia.ui.Friend;
import com.ralvolia.ui.Login;
import com.ralvolia.ui.More;
import com.ralvolia.ui.NewFriend;

import com.avos.avoscloud.AVQuery;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLArticleLike;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLUserLike;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.MyLike;
import com.ralvolia.ui.NewFollow;
import com.ralvolia.ui.Profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Likes, friends, blacklist. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    @Before
    public void setUp() {
        reset();
    }

    /**
     * Actions of every broadcast the application has sent since the last clear, in send order and
     * with repeats; an intent without an action adds null.
     */
    private static List<String> broadcastActions() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) actions.add(intent.getAction());
        return actions;
    }

    /** Logs in through the app as this account and likes the user from their profile. */
    private static void likeAs(String phone, MLUser liked) throws Exception {
        // Logging in switches the current user, so successive likeAs calls act as different
        // people; idle() lets the like's saves finish before the next step.
        logIn(phone);
        profile(liked.getObjectId()).findViewById(R.id.llLike).performClick();
        idle();
    }

    @Test
    public void likeAndUnlikeFromProfile() throws Exception {
        MLUser her = account("13800000031", "小红", 0, 0);
        MLUser me = account("13800000032", "小明", 0, 0);
        logIn("13800000032");
        Profile screen = profile(her.getObjectId());
        // The first click stores one MLUserLike from me to her, raises her like count to 1 on the
        // server and on screen, and broadcasts action_like_people_refresh.
        screen.findViewById(R.id.llLike).performClick();
        idle();
        List<MLUserLike> likes = new AVQuery<MLUserLike>("MLUserLike").whereEqualTo("likeUser", her).find();
        assertEquals(1, likes.size());
        assertEquals(me.getObjectId(), likes.get(0).getUser().getObjectId());
        assertEquals(1, user(her.getObjectId()).getLikeCount());
        assertEquals("1", text(screen, R.id.tvLikeCount));
        assertTrue(broadcastActions().contains("action_like_people_refresh"));

        // A second click on the same button undoes the like: the row is gone and the count is back
        // to 0.
        screen.findViewById(R.id.llLike).performClick();
        idle();
        assertTrue(new AVQuery<>("MLUserLike").find().isEmpty());
        assertEquals(0, user(her.getObjectId()).getLikeCount());
        assertEquals("0", text(screen, R.id.tvLikeCount));
        // Only one NEW_LIKER command reaches her across both clicks; the unlike sends none.
        assertEquals(1, Collections.frequency(cmdsReaching(her.getObjectId()), "com.ralvolia.NEW_LIKER"));
    }

    private static int unreadLikers(String userId) {
        // Each user has their own preference file, keyed by user id; a missing count reads as 0.
        return RuntimeEnvironment.getApplication().getSharedPreferences("UnreadLiker_" + userId, Context.MODE_PRIVATE).getInt("count", 0);
    }

    @Test
    public void whoLikedMeNewestFirstAndBadgeClears() throws Exception {
        MLUser her = account("13800000031", "小红", 0, 0);
        account("13800000032", "小明", 0, 0);
        account("13800000033", "小刚", 0, 0);
        // 小明 likes first and 小刚 second, so newest-first order puts 小刚 at row 0.
        likeAs("13800000032", her);
        likeAs("13800000033", her);

        Main main = logInToMain("13800000031");
        // Main shows two unread likers before the list opens; opening NewFollow resets the count
        // to 0.
        assertEquals(2, unreadLikers(her.getObjectId()));
        NewFollow likers = start(NewFollow.class, meTab(main, R.id.relLovePeople));
        ListView list = likers.findViewById(R.id.content_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("小刚", ((MLUserLike) list.getAdapter().getItem(0)).getUser().getNickname());
        assertEquals("小明", ((MLUserLike) list.getAdapter().getItem(1)).getUser().getNickname());
        assertEquals(0, unreadLikers(her.getObjectId()));
    }

    @Test
    public void whatILikedPeopleAndArticles() throws Exception {
        MLUser her = account("13800000031", "小红", 0, 0);
        MLUser him = account("13800000033", "小刚", 0, 0);
        MLUser me = account("13800000032", "小明", 0, 0);
        // The article and its like are saved directly, not through a screen; idle() waits for the
        // background saves so both have ids.
        MLArticle article = new MLArticle();
        article.put(MLArticle.TITLE, "如何约会");
        article.saveInBackground();
        MLArticleLike articleLike = new MLArticleLike();
        articleLike.setUser(me);
        articleLike.setArticle(article);
        articleLike.saveInBackground();
        idle();
        likeAs("13800000032", her);

        Main main = logInToMain("13800000032");
        MyLike mine = start(MyLike.class, meTab(main, R.id.relLoveRecommend));
        ListView people = (ListView) page(mine, 0).findViewById(R.id.content_view);
        assertEquals(1, people.getAdapter().getCount());
        assertEquals(her.getObjectId(), ((MLUser) people.getAdapter().getItem(0)).getObjectId());
        // Clicking a row opens Profile with the liked user's id as the userId extra.
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(Profile.class.getName(), opened.getComponent().getClassName());
        assertEquals(her.getObjectId(), opened.getStringExtra("userId"));
        // on another phone she is unliked and he is liked: the list pulled down shows just him
        new AVQuery<MLUserLike>("MLUserLike").find().get(0).deleteInBackground();
        MLUserLike like = new MLUserLike();
        like.setUser(me);
        like.setLikeUser(him);
        save(like);
        // pullDown reloads the page from the store; a count of 1 shows the list was replaced, not
        // appended to.
        pullDown(people);
        assertEquals(1, people.getAdapter().getCount());
        assertEquals(him.getObjectId(), ((MLUser) people.getAdapter().getItem(0)).getObjectId());
        // linRecomend switches to the articles page, where the same replace-on-pull check follows.
        mine.findViewById(R.id.linRecomend).performClick();
        idle();
        ListView articles = (ListView) page(mine, 1).findViewById(R.id.content_view);
        assertEquals(1, articles.getAdapter().getCount());
        assertEquals(article.getObjectId(), ((MLArticle) articles.getAdapter().getItem(0)).getObjectId());
        // and the article is unliked, another liked: the same
        articleLike.deleteInBackground();
        MLArticle other = new MLArticle();
        save(other);
        MLArticleLike otherLike = new MLArticleLike();
        otherLike.setUser(me);
        otherLike.setArticle(other);
        save(otherLike);
        pullDown(articles);
        assertEquals(1, articles.getAdapter().getCount());
        assertEquals(other.getObjectId(), ((MLArticle) articles.getAdapter().getItem(0)).getObjectId());
    }

    /** The likes screen left while its lists reload (a like changed elsewhere): the answers come to pages that are gone. */
    @Test
    public void likesScreenLeftWhileItsListsReload() throws Exception {
        Main main = signUpToMain("13800000032", "小明", 0, 0);
        ActivityController<MyLike> mine = Robolectric.buildActivity(MyLike.class, meTab(main, R.id.relLoveRecommend)).setup();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_like_people_refresh"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_like_recommend_refresh"));
        // The screen is destroyed before idle() delivers the reload answers; the test has no
        // assertion and passes as long as handling them after destroy throws nothing.
        mine.pause().stop().destroy();
        idle();
    }

    // ---- friends: requests, accepting, removing; the friend list; the blacklist

    /** Opens the popup under the chat header's more button and picks an item. */
    private static void pickFromMore(ChatActivity chat, int moreButton, String item) {
        // Checked first because performClick fires on a view even when it is not visible, which
        // would hide a button shown in the wrong state.
        assertEquals(View.VISIBLE, chat.findViewById(moreButton).getVisibility());
        chat.findViewById(moreButton).performClick();
        clickInMenu(item);
    }

    /** Lets the app's background threads finish and their posts run. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 30 ms sleep and an idle give the threads about 300 ms in all, each round
        // running whatever they posted so far.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            idle();
        }
    }

    private static List<AVObject> follows(MLUser from, MLUser to) throws Exception {
        // _Followee rows from one user to the other; empty when from does not follow to.
        return new AVQuery<>("_Followee").whereEqualTo("user", from).whereEqualTo("followee", to).find();
    }

    @Test
    public void friendRequestFromChatOnceAndDelivered() throws Exception {
        MLUser her = account("13800000031", "小红", 0, 0);
        MLUser me = account("13800000032", "小明", 0, 0);
        logIn("13800000032");
        ChatActivity chat = chatFromProfile(her.getObjectId());
        // The same request is made twice; the second is refused with the already-applied toast and
        // stores no row.
        for (int attempt = 0; attempt < 2; attempt++) {
            pickFromMore(chat, R.id.ivMore, "加为好友");
            ((EditText) latestDialog().findViewById(R.id.etReason)).setText("交个朋友");
            clickInDialog("确定");
        }
        assertEquals("您已经申请过了，等待Ta的回应哦", ShadowToast.getTextOfLatestToast());
        List<MLFriendApply> applies = new AVQuery<MLFriendApply>("MLFriendApply").find();
        assertEquals(1, applies.size());
        assertEquals(me.getObjectId(), applies.get(0).getApplier().getObjectId());
        assertEquals(her.getObjectId(), applies.get(0).getUser().getObjectId());
        assertEquals("交个朋友", applies.get(0).getRemark());

        // it reaches her Main once, as a notification that says who asks
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Clearing the recorded broadcasts first keeps the earlier ones out of the count below.
        Main main = logInToMain("13800000031");
        assertEquals(1, Collections.frequency(cmdsBroadcast(), "com.ralvolia.FRIEND_APPLY"));
        // The request notification is read back by its id, 2015; its ticker names the asker.
        Notification notice = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2015);
        assertEquals("小明申请成为你的好友", notice.tickerText.toString());
    }

    /** A request as the chat's "加为好友" leaves it: the row, then the cloud function that tells the other user. */
    private static void requestFriend(MLUser from, MLUser to) {
        // The row goes first and the cloud function second; the params carry both ids, the asker's
        // nickname and the action string her Main counts.
        MLFriendApply apply = new MLFriendApply();
        apply.setApplier(from);
        apply.setUser(to);
        apply.setRemark("你好");
        apply.saveInBackground();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("touserId", to.getObjectId());
        params.put("fromuserId", from.getObjectId());
        params.put("nick", from.getNickname());
        params.put("actions", "com.ralvolia.FRIEND_APPLY");
        AVCloud.callFunctionInBackground("sendFriendApplyMsgShow", params, null);
        // idle() lets the save and the cloud call finish before the next request starts.
        idle();
    }

    @Test
    public void reviewRequestsAcceptMakesFriendsIgnoreAllClears() throws Exception {
        MLUser her = account("13800000031", "小红", 0, 0);
        MLUser me = account("13800000032", "小明", 0, 0);
        MLUser third = account("13800000033", "小刚", 0, 0);
        // Two requests to her, 小明's first, so with newest first 小明 is row 1.
        requestFriend(me, her);
        requestFriend(third, her);

        // the request reaches her Main: a notification that opens NewFriend; she has a chat with him open
        logInToMain("13800000031");
        ChatActivity chat = chatFromProfile(me.getObjectId());
        // Before accepting, the friend menu in her open chat with him is hidden; it becomes
        // visible once he is a friend.
        assertEquals(View.GONE, chat.findViewById(R.id.ivFriendMore).getVisibility());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notifications).getNotification(2015);
        // The notification's PendingIntent is unwrapped to the Intent it was built from, which
        // must target NewFriend.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(NewFriend.class.getName(), open.getComponent().getClassName());
        NewFriend review = start(NewFriend.class, open);
        ListView list = review.findViewById(R.id.newLoverListview);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("小明", text(row, R.id.tvuserName));
        // Accepting makes her follow him, adds him to RelationCache with no null friend entry,
        // shows the friend menu in the open chat and deletes his request, leaving 小刚's.
        row.findViewById(R.id.tvWilling).performClick();
        idle();
        assertEquals("已同意", text(row, R.id.tvWilling));
        assertEquals(1, follows(her, me).size());
        assertTrue(RelationCache.isFriend(me.getObjectId()));
        assertFalse(RelationCache.getFriendJsons().contains(null));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ivFriendMore).getVisibility());
        assertTrue(new AVQuery<>("MLFriendApply").whereEqualTo("applier", me).find().isEmpty());

        // The header's right button, confirmed with 确定, clears every remaining request and empties
        // the list.
        review.findViewById(R.id.llRightContainer).performClick();
        clickInDialog("确定");
        assertTrue(new AVQuery<>("MLFriendApply").find().isEmpty());
        assertEquals(0, list.getAdapter().getCount());

        // the acceptance reaches the one who asked: the two are friends there too
        logInToMain("13800000032");
        // On his log-in the acceptance is applied on his side too: her in his cache and his
        // _Followee row to her.
        assertTrue(RelationCache.isFriend(her.getObjectId()));
        assertEquals(1, follows(me, her).size());
    }

    /** Two users who accepted each other: each follows the other. */
    private static void befriend(MLUser a, MLUser b) {
        // Both directions are stored, as an acceptance leaves them; idle() waits for the two
        // follows.
        a.followInBackground(b.getObjectId(), null);
        b.followInBackground(a.getObjectId(), null);
        idle();
    }

    @Test
    public void removeFriendFromChat() throws Exception {
        MLUser her = account("13800000031", "小红", 0, 0);
        MLUser me = account("13800000032", "小明", 0, 0);
        befriend(me, her);
        logIn("13800000032");
        ChatActivity chat = chatFromProfile(her.getObjectId());
        // 解除好友 sits in the friend menu, not the general one; confirming deletes both follow
        // directions and every _Follower row, drops her from the cache and finishes the chat.
        pickFromMore(chat, R.id.ivFriendMore, "解除好友");
        clickInDialog("确定");
        assertTrue(follows(me, her).isEmpty());
        assertTrue(follows(her, me).isEmpty());
        assertTrue(new AVQuery<>("_Follower").find().isEmpty());
        assertFalse(RelationCache.isFriend(her.getObjectId()));
        assertTrue(chat.isFinishing());

        logInToMain("13800000031");
        assertFalse(RelationCache.isFriend(me.getObjectId()));
        // On her log-in she no longer counts him as a friend, and the MLSYSTEM conversation holds
        // the removal notice.
        assertTrue(messagesWith("MLSYSTEM").toString(), messagesWith("MLSYSTEM").contains("小明跟你解除了好友关系"));
    }

    @Test
    public void friendListFromMessageTabSortedWithoutBlacklisted() throws Exception {
        MLUser xiaohong = account("13800000031", "小红", 0, 0);
        MLUser aqiang = account("13800000033", "阿强", 0, 0);
        MLUser blocked = account("13800000034", "白白", 0, 0);
        MLUser me = account("13800000032", "小明", 0, 0);
        befriend(me, xiaohong);
        befriend(me, aqiang);
        befriend(me, blocked);
        Main main = logInToMain("13800000032");
        // The block is made only in the chat SDK, after Main loads, while the follow rows stay: 白白
        // is still followed yet left out of the list.
        EMContactManager.getInstance().addUserToBlackList(blocked.getObjectId(), false);
        main.findViewById(R.id.btnConversation).performClick();
        assertEquals("好友", text(main, R.id.tvRightText));
        main.findViewById(R.id.llRightContainer).performClick();
        Friend friends = follow(Friend.class);
        ListView list = friends.findViewById(R.id.lvFriendList);
        List<String> rows = new ArrayList<String>();
        // Each row reads as catalog letter plus name; the letters order the list, A before X, and
        // the logged-in user is not among the rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.catalog)).getText() + " " + ((TextView) row.findViewById(R.id.tvuserName)).getText());
        }
        assertEquals(Arrays.asList("A 阿强", "X 小红"), rows);
    }

    /** Followees load 1000 a page: with exactly 1000 the last page is empty, and the log-in still writes the list. */
    @Test
    public void logInWithAThousandFolloweesListsThemAll() throws Exception {
        MLUser me = signUpAndLogIn("13800000032", PASSWORD, "小明", 0, 0);
        String last = null;
        // Each new user is saved and followed in the background; the last id is kept to check that
        // the end of the list is there.
        for (int i = 0; i < 1000; i++) {
            MLUser other = new MLUser();
            other.setNickname("友" + i);
            other.saveInBackground();
            last = other.getObjectId();
            me.followInBackground(last, null);
        }
        idle();
        MLUser.logOut();
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        type(screen, R.id.etMobile, "13800000032");
        type(screen, R.id.etPassword, PASSWORD);
        screen.findViewById(R.id.btnLogin).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-loop tasks one at a time until the looper is idle, at most 1000 of them, so a
        // task that keeps posting cannot stall the test.
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) looper.runOneTask();
        // With exactly 1000 followees the paging ends on an empty page; the list still holds all
        // 1000, the last one included.
        assertTrue(RelationCache.isFriend(last));
        assertEquals(1000, RelationCache.getFriendJsons().size());
    }

    @Test
    public void blockFromChatThenUnblockInBlacklist() throws Exception {
        MLUser her = account("13800000031", "小红", 0, 0);
        account("13800000032", "小明", 0, 0);
        Main main = logInToMain("13800000032");
        ChatActivity chat = chatFromProfile(her.getObjectId());
        pickFromMore(chat, R.id.ivMore, "拉黑");
        clickInDialog("确定");
        settle();
        // Blocking from the chat puts her, and only her, on the SDK blacklist and finishes the
        // chat.
        assertEquals(Arrays.asList(her.getObjectId()), EMContactManager.getInstance().getBlackListUsernames());
        assertTrue(chat.isFinishing());
        // A message from her after the block is not stored: the conversation stays at zero
        // messages.
        EMChatServer.deliver(her.getObjectId(), UserHelper.getCurrentUserId(), false, "在吗", null);
        assertEquals(0, EMChatManager.getInstance().getConversation(her.getObjectId()).getMsgCount());

        // Unblocking goes through the Me tab, the header's right button, More and then BlackList.
        main.findViewById(R.id.btnSelf).performClick();
        idle();
        main.findViewById(R.id.llRightContainer).performClick();
        More more = follow(More.class);
        more.findViewById(R.id.rekBlackList).performClick();
        BlackList blacklist = follow(BlackList.class);
        ListView list = blacklist.findViewById(R.id.blackListView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小红", text(row, R.id.tvuserName));
        // tvRemove takes her off both the list and the SDK blacklist once settle() has let the
        // work finish.
        row.findViewById(R.id.tvRemove).performClick();
        settle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(EMContactManager.getInstance().getBlackListUsernames().isEmpty());
    }

    /** The view of the screen's pager page (a FragmentPagerAdapter page). */
    private static View page(FragmentActivity screen, int page) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so the
        // fragment is found by that tag on the first ViewPager under the decor view; the page must
        // already exist, or findFragmentByTag gives null.
        ViewPager pager = all(screen.getWindow().getDecorView(), ViewPager.class).get(0);
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page).getView();
    }

    @Test
    public void addFriendFindsAUserByPocketNumber() throws Exception {
        MLUser peer = account("13800000037", "小红", 1, 0);
        // The pocket number is set directly on her account: a search for 100234 must find her, and
        // 999 must not.
        peer.setMolianId(100234);
        save(peer);
        Main main = signUpToMain("13800000038", "小明", 0, 10);
        click(main, R.id.btnConversation);
        // click returns the Intent the click started, which start then launches, walking from Main
        // to Friend to AddFriend.
        Friend friends = start(Friend.class, click(main, R.id.llRightContainer));
        AddFriend screen = start(AddFriend.class, click(friends, R.id.llRightContainer));
        type(screen, R.id.filter_edit, "999");
        click(screen, R.id.btnFind);
        assertEquals("没有找到该用户", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.filter_edit, "100234");
        // A match opens Profile with her id and nickname as extras.
        Intent profile = click(screen, R.id.btnFind);
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals(peer.getObjectId(), profile.getStringExtra("userId"));
        assertEquals("小红", profile.getStringExtra("nickname"));
    }
}
