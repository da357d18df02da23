/*
 * Robolectric tests for the main screen (Main and the guest TempMain): the start-up work at login,
 * tab switching, the idle-user, recommended-article and intern-lover lists, the filter panel, the
 * sweetheart cards and the hotline request. Each test starts with startFresh(), which resets state
 * and runs AsyncTask work inline on the main thread, and ends with closeScreens(). seedUser
 * creates other accounts and logs out again, so a test seeds everyone first and then logs in as
 * the user whose screen it checks. Many assertions read static fields on fragments and activities
 * (listView, cardViews, users), so they see whichever screen was created last.
 */
package com.ralvolia;

import static com.ralvolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.SaveCallback;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.chat.ui.activity.VoiceCallActivity;
import com.ralvolia.config.AppSettings;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLCustomizationRecord;
import com.ralvolia.model.MLSweetheart;
import com.ralvolia.model.MLTestOrder;
import com.ralvolia.model.MLTopic;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLUserLike;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Login;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.OnlineTestLoverActivity;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.TempMain;
import com.ralvolia.ui.TempProfile;
import com.ralvolia.ui.TopicArticle;
import com.ralvolia.ui.fragments.HomeFragment;
import com.ralvolia.ui.fragments.NewOnlineFragment;
import com.ralvolia.ui.fragments.RecommendFragment;
import com.ralvolia.ui.fragments.SweetHeartFragment;
import com.ralvolia.ui.fragments.TempNewOnlineFragment;
import com.ralvolia.ui.fragments.TempRecommendFragment;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.SweetCardView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its tabs, the home lists, the filter panel and the sweetheart cards. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * One minute in milliseconds, used to date logins, orders and publish times back from now.
     */
    static final long MINUTE = 60 * 1000L;

    @Before
    public void setUp() {
        startFresh();
    }

    static void startFresh() {
        // The executor override must follow reset() so that it is in place before any screen
        // starts an AsyncTask.
        reset();
        // the pull-down animation's background step runs in turn on the main thread, so none outlives its test
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** A user as another phone leaves them: signed up, profile saved, last seen minutesAgo. */
    static MLUser seedUser(String phone, String nickname, int type, int gender, int minutesAgo) throws Exception {
        // The type goes to sign-up; gender and last login are set afterwards and saved together.
        MLUser user = signUpAndLogIn(phone, PASSWORD, nickname, type, 0);
        user.setGender(gender);
        // minutesAgo is multiplied by a long, so the product cannot overflow; for 5 minutes the
        // login is set 300000 ms before now.
        user.setLastLogin(new Date(System.currentTimeMillis() - minutesAgo * MINUTE));
        save(user);
        // Logs out so the next sign-up or login starts with no current user.
        MLUser.logOut();
        return user;
    }

    /** Taps the view with a finger (a touch down and up). */
    static void touch(View view) {
        // Both events carry the same time and the point (0, 0); dispatching them goes through the
        // view's touch handling, which performClick() bypasses.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    static Intent clickRow(ListView list, int position) {
        // The row view comes from the adapter and the id passed is the position;
        // getNextStartedActivity() returns the next recorded start, or null if nothing was
        // started.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void mainRunsItsStartWorkAndTabsSwitchFragments() throws Exception {
        // 小丽 is seeded with type 1, and the trial order below names her as its winner.
        MLUser lover = seedUser("13800000002", "小丽", 1, 2, 5);
        MLUser me = signUpAndLogIn("13800000001", PASSWORD, "小明", 0, 5);
        MLTestOrder trial = new MLTestOrder();
        trial.setSponsor(me);
        trial.setWinner(lover);
        // The trial starts with status 1 and a start 30 minutes back; after login it is read back
        // with status 3.
        trial.setStatus(1);
        trial.setStartTime(new Date(System.currentTimeMillis() - 30 * MINUTE));
        save(trial);

        Main main = logInToMain("13800000001");
        // start work: the welcome notice reached the assistant chat once; the expired trial is closed
        EMMessage welcome = EMChatManager.getInstance().getConversation("MLSYSTEM").getLastMessage();
        assertTrue(((TextMessageBody) welcome.getBody()).getMessage().startsWith("欢迎加入"));
        // The pending-system-message flag is cleared once the welcome has been sent, so it is sent
        // only once.
        assertFalse(AppSettings.getInstance(main).isSysMsgPending());
        assertEquals(3, new AVQuery<MLTestOrder>("MLTestOrder").find().get(0).getStatus());
        assertEquals("深圳", Main.city); // the location request reported the stand-in's place

        // Main opens on the sweetheart tab, whose cardPager is showing.
        assertTrue(main.findViewById(R.id.cardPager).isShown());
        // The home button is driven with touch events, not performClick().
        touch(main.findViewById(R.id.btnHome));
        assertTrue(main.findViewById(R.id.vPager).isShown());
        assertFalse(main.findViewById(R.id.cardPager).isShown());
        main.findViewById(R.id.btnConversation).performClick();
        idle();
        assertTrue(main.findViewById(R.id.list).isShown());
        main.findViewById(R.id.btnExplore).performClick();
        idle();
        assertTrue(main.findViewById(R.id.relTestLover).isShown());
        assertFalse(main.findViewById(R.id.vPager).isShown());
        main.findViewById(R.id.btnSelf).performClick();
        idle();
        assertTrue(main.findViewById(R.id.relMyProfile).isShown());
        // The self tab also changes the header's middle title to "我的".
        assertEquals("我的", ((TextView) main.getHeaderLayout().findViewById(R.id.tvMiddleText)).getText().toString());
        main.findViewById(R.id.btnSweet).performClick();
        idle();
        assertTrue(main.findViewById(R.id.cardPager).isShown());
        assertFalse(main.findViewById(R.id.relMyProfile).isShown());
    }

    /** A location fix that names no city leaves the city empty and Main running. */
    @Test
    public void locationFixWithoutACityKeepsMainRunning() throws Exception {
        TencentLocation shenzhen = TencentLocationManager.place;
        // A fix with a province but an empty city; Main must keep running and Main.city ends up as
        // the empty string.
        TencentLocationManager.place = new TencentLocation("广东省", "", 22.5431, 114.0579);
        try {
            signUpToMain("13800000001", "小明", 0, 5);
            assertEquals("", Main.city);
        } finally {
            // The fix is a static field, so it is put back even if an assertion fails, or later
            // tests would see this place.
            TencentLocationManager.place = shenzhen;
        }
    }

    @Test
    public void idleUsersNewestFirstThirtyAPageNextOnPullRowOpensProfile() throws Exception {
        // Phone numbers 13900000000 to 13900000030; 女i was last seen i + 1 minutes ago, so 女0 is
        // the newest.
        for (int i = 0; i < 31; i++) seedUser(String.format("1390000%04d", i), "女" + i, 0, 2, i + 1);
        // A man and a type-1 user are seeded too; with 31 women and 31 rows after paging, neither
        // appears in the default list.
        seedUser("13900001000", "男生", 0, 1, 0);
        seedUser("13900001001", "甜心", 1, 2, 0);
        MLUser first = new AVQuery<MLUser>("_User").whereEqualTo("nickname", "女0").find().get(0);
        MLArticle article = save(new MLArticle());
        first.setBelongToArticle(article);
        save(first);
        Main main = signUpToMain("13800000001", "小明", 0, 5);
        touch(main.findViewById(R.id.btnHome));

        ListView list = NewOnlineFragment.listView;
        // The first page holds 30 rows, newest first; pulling up loads the 31st, 女30.
        assertEquals(30, list.getAdapter().getCount());
        assertEquals("女0", ((MLUser) list.getAdapter().getItem(0)).getNickname());
        assertEquals("女29", ((MLUser) list.getAdapter().getItem(29)).getNickname());
        pullUp(list);
        assertEquals(31, list.getAdapter().getCount());
        assertEquals("女30", ((MLUser) list.getAdapter().getItem(30)).getNickname());

        // A click on row 0 starts Profile with her id and nickname as extras.
        Intent open = clickRow(list, 0);
        assertEquals(Profile.class.getName(), open.getComponent().getClassName());
        assertEquals(((MLUser) list.getAdapter().getItem(0)).getObjectId(), open.getStringExtra("userId"));
        assertEquals("女0", open.getStringExtra("nickname"));

        // a finger on the row opens the profile; the row's article link opens her article, and
        // none once the row is reused for 女1, who has no article
        list.setSelection(0);
        idle();
        open = tapRow(list, 0);
        assertEquals(Profile.class.getName(), open.getComponent().getClassName());
        assertEquals("女0", open.getStringExtra("nickname"));
        View row = list.getChildAt(0);
        tap(row.findViewById(R.id.holder));
        assertEquals(article.getObjectId(), shadowOf(main).getNextStartedActivity().getStringExtra("articleId"));
        // Rebinds the same row view to position 1, 女1, who has no article, so the link must now
        // show a toast and start nothing.
        list.getAdapter().getView(1, row, list);
        tap(row.findViewById(R.id.holder));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("暂无编辑推荐文章", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idleUserILikeShowsHerTotalLikes() throws Exception {
        MLUser her = seedUser("13900000001", "女生", 0, 2, 1);
        // Her stored likeCount is 5, and the row must show that total.
        her.setLikeCount(5);
        save(her);
        MLUser me = signUpAndLogIn("13800000001", PASSWORD, "小明", 0, 5);
        MLUserLike like = new MLUserLike();
        like.setUser(me);
        like.setLikeUser(her);
        save(like);
        Main main = logInToMain("13800000001");
        touch(main.findViewById(R.id.btnHome));

        ListView list = NewOnlineFragment.listView;
        StateCache.clearAll(); // as before the log-in's load of my likes has answered
        View row = list.getAdapter().getView(0, null, list);
        // The row is built first and the count fills in only after idle() has run the posted load.
        idle();
        assertEquals("5", ((TextView) row.findViewById(R.id.tvLikeCount)).getText().toString());
    }

    @Test
    public void filterPanelReloadsTheListWithTheNewChoice() throws Exception {
        seedUser("13900000001", "女生", 0, 2, 1);
        seedUser("13900000002", "男生", 0, 1, 2);
        Main main = signUpToMain("13800000001", "小明", 0, 5);
        touch(main.findViewById(R.id.btnHome));
        // By default the list shows only the woman.
        assertEquals(1, NewOnlineFragment.listView.getAdapter().getCount());

        main.getHeaderLayout().rightContainer.performClick();
        View panel = main.findViewById(R.id.rlScreen);
        assertTrue(panel.isShown());
        // Picking tvMale and confirming hides the panel and reloads the list with gender 1 only.
        panel.findViewById(R.id.tvMale).performClick();
        panel.findViewById(R.id.btnSure).performClick();
        idle();
        assertFalse(panel.isShown());
        ListView list = NewOnlineFragment.listView;
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) assertEquals(1, ((MLUser) list.getAdapter().getItem(i)).getGender());
        // Two rows, both gender 1, with 男生 second.
        assertEquals("男生", ((MLUser) list.getAdapter().getItem(1)).getNickname());
    }

    @Test
    public void otherHomeTabTappedWithinASecondIsSelected() throws Exception {
        Main main = signUpToMain("13800000001", "小明", 0, 5);
        touch(main.findViewById(R.id.btnHome));
        long now = SystemClock.uptimeMillis();
        // Both ACTION_DOWN events carry the same time, so the second tab is pressed within a
        // second of the first and must still win: the pager ends on item 0.
        main.findViewById(R.id.linRecomend).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        main.findViewById(R.id.linNewOnline).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(0, HomeFragment.viewPager.getCurrentItem());
    }

    @Test
    public void recommendedArticlesPublishedNewestFirstPagedRowOpensArticle() throws Exception {
        MLTopic topic = new MLTopic();
        topic.setStatus(1);
        topic.setTitle("专题");
        // An active topic (status 1) is saved alongside the articles.
        topic.saveInBackground((SaveCallback) null);
        for (int i = 0; i <= 11; i++) {
            MLArticle article = new MLArticle();
            article.setTitle("文章" + i);
            // Article 11 has status 0 and never appears, which is why paging stops at 11 rows
            // rather than 12.
            article.setStatus(i == 11 ? 0 : 1);
            // the first page's ten published today (such a page showed no rows), the rest on earlier days
            article.put("publishTime", new Date(System.currentTimeMillis() - (i < 10 ? i * 1000L : i * 24 * 60 * MINUTE)));
            article.saveInBackground((SaveCallback) null);
        }
        idle();
        Main main = signUpToMain("13800000001", "小明", 0, 5);
        touch(main.findViewById(R.id.btnHome));
        touch(main.findViewById(R.id.linRecomend));

        ListView list = RecommendFragment.listView;
        // Pages hold 10 rows, newest first; pulling up adds only 文章10.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("文章0", ((MLArticle) list.getAdapter().getItem(0)).getTitle());
        pullUp(list);
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("文章10", ((MLArticle) list.getAdapter().getItem(10)).getTitle());

        Intent open = clickRow(list, 1);
        assertEquals(TopicArticle.class.getName(), open.getComponent().getClassName());
        assertEquals(((MLArticle) list.getAdapter().getItem(1)).getObjectId(), open.getStringExtra("articleId"));
        // The clicked position is passed as the string "1", next to the article id.
        assertEquals("1", open.getStringExtra("position"));

        // a tap on a row's count likes its article
        list.setSelection(0);
        idle();
        // The count is tapped through the row laid out on screen, not through a detached adapter
        // view.
        TextView count = list.getChildAt(1).findViewById(R.id.tvRead);
        tap(count);
        String liked = ((MLArticle) list.getAdapter().getItem(1)).getObjectId();
        // One tap writes one MLArticleLike for the current user, raises the article's stored
        // likeCount to 1 and shows "1".
        assertEquals(1, rows("MLArticleLike", "user", UserHelper.getCurrentUserId()).size());
        assertEquals(1, new AVQuery<MLArticle>("MLArticle").whereEqualTo("objectId", liked).find().get(0).getLikeCount());
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void twoQuickLikesEachShowTheirOwnArticlesCount() throws Exception {
        MLTopic topic = new MLTopic();
        topic.setStatus(1);
        topic.saveInBackground((SaveCallback) null);
        for (int i = 0; i < 2; i++) {
            MLArticle article = new MLArticle();
            article.setTitle("文章" + i);
            article.setStatus(1);
            // The two articles start with 0 and 3 likes.
            article.setLikeCount(i * 3);
            article.put("publishTime", new Date(System.currentTimeMillis() - i * 1000L));
            article.saveInBackground((SaveCallback) null);
        }
        idle();
        Main main = signUpToMain("13800000001", "小明", 0, 5);
        touch(main.findViewById(R.id.btnHome));
        touch(main.findViewById(R.id.linRecomend));

        ListView list = RecommendFragment.listView;
        list.setSelection(0);
        idle();
        TextView first = list.getChildAt(0).findViewById(R.id.tvRead);
        TextView second = list.getChildAt(1).findViewById(R.id.tvRead);
        // Both clicks happen before any idle(), so both likes are pending together.
        first.performClick();
        second.performClick();
        idle();
        assertEquals("1", first.getText().toString());
        // Each row shows its own article's count plus one, 0 → 1 and 3 → 4, not a count taken from
        // the other row.
        assertEquals("4", second.getText().toString());
        touch(main.findViewById(R.id.linNewOnline)); // back to the idle list: HomeFragment keeps its tab in a static field
    }

    @Test
    public void guestListsUnderTempMainOpenTempProfileAndFilter() throws Exception {
        MLUser sweet = seedUser("13900000001", "甜心", 1, 2, 1);
        seedUser("13900000002", "实习生", 0, 2, 2);
        MLTopic topic = new MLTopic();
        topic.setStatus(1);
        topic.saveInBackground((SaveCallback) null);
        MLArticle article = new MLArticle();
        article.setTitle("文章");
        article.setStatus(1);
        article.put("publishTime", new Date()); // all of the first page published today, which showed no rows
        article.saveInBackground((SaveCallback) null);
        idle();

        // TempMain starts without an intent and without a logged-in user, and must not finish.
        TempMain guest = start(TempMain.class, null);
        assertFalse(guest.isFinishing());
        ListView users = TempNewOnlineFragment.listView;
        // The guest's default list shows only the type-1 甜心; rows open TempProfile, not Profile.
        assertEquals(1, users.getAdapter().getCount());
        Intent open = clickRow(users, 0);
        assertEquals(TempProfile.class.getName(), open.getComponent().getClassName());
        assertEquals(sweet.getObjectId(), open.getStringExtra("userId"));
        assertEquals("甜心", open.getStringExtra("nickname"));
        assertEquals(TempProfile.class.getName(), tapRow(users, 0).getComponent().getClassName()); // a finger on the row too

        guest.getHeaderLayout().rightContainer.performClick();
        View panel = guest.findViewById(R.id.rlScreen);
        // The test-lover filter switches the list to the type-0 实习生.
        panel.findViewById(R.id.tvTestLover).performClick();
        panel.findViewById(R.id.btnSure).performClick();
        idle();
        users = TempNewOnlineFragment.listView;
        assertEquals(1, users.getAdapter().getCount());
        assertEquals("实习生", ((MLUser) users.getAdapter().getItem(0)).getNickname());

        guest.findViewById(R.id.linRecomend).performClick();
        idle();
        ListView articles = TempRecommendFragment.listView;
        // The single published article is listed even though it was published today.
        assertEquals(1, articles.getAdapter().getCount());
        open = clickRow(articles, 0);
        assertEquals(TopicArticle.class.getName(), open.getComponent().getClassName());
        assertEquals(article.getObjectId(), open.getStringExtra("articleId"));
        // Every tab but home sends the guest to Login.
        for (int tab : new int[] { R.id.btnSweet, R.id.btnConversation, R.id.btnExplore, R.id.btnSelf }) {
            guest.findViewById(tab).performClick();
            assertEquals(Login.class.getName(), nextName());
        }
    }

    @Test
    public void guestMainTurnedKeepsOneHomePage() {
        // recreate() rebuilds the activity as a configuration change would, with fragments
        // restored from saved state.
        ActivityController<TempMain> guest = Robolectric.buildActivity(TempMain.class).setup().recreate();
        idle();
        // Exactly one child under fragment_container shows the restored home page was not added a
        // second time.
        assertEquals(1, ((ViewGroup) guest.get().findViewById(R.id.fragment_container)).getChildCount());
        // Pauses, stops and destroys the activity once the check is done.
        guest.pause().stop().destroy();
    }

    @Test
    public void internLoversFromExploreWithTheSexPopup() throws Exception {
        MLUser intern = seedUser("13900000001", "实习女", 0, 2, 1);
        seedUser("13900000002", "实习男", 0, 1, 2);
        seedUser("13900000003", "甜心", 1, 2, 3);
        intern.setBelongToArticle(save(new MLArticle()));
        save(intern);
        Main main = signUpToMain("13800000001", "小明", 0, 5);
        click(main, R.id.btnExplore);
        OnlineTestLoverActivity screen = start(OnlineTestLoverActivity.class, click(main, R.id.relTestLover));

        ListView list = screen.findViewById(R.id.testLoverListview);
        // By default only 实习女 is listed: women of type 0.
        assertEquals(1, OnlineTestLoverActivity.users.size());
        assertEquals("实习女", OnlineTestLoverActivity.users.get(0).getNickname());
        ((HeaderLayout) screen.findViewById(R.id.testLoverHeader)).rightContainer.performClick();
        // The menu label starts with two spaces and must match exactly.
        clickInMenu("  全部");
        assertEquals(3, OnlineTestLoverActivity.users.size());
        // With 全部 three users are listed, all of type 0, so the type-1 甜心 stays out and 实习男 is
        // third.
        for (MLUser user : OnlineTestLoverActivity.users) assertEquals(0, user.getType());
        assertEquals("实习男", OnlineTestLoverActivity.users.get(2).getNickname());

        // users index 2 is adapter position 3, one further on for the header row.
        Intent open = clickRow(list, 2 + 1); // the list's first row is its pull header
        assertEquals(Profile.class.getName(), open.getComponent().getClassName());
        assertEquals("实习男", open.getStringExtra("nickname"));

        // a finger on the row opens the profile; her row reused for 实习男, who has no article, opens none
        open = tapRow(list, 2 + 1);
        assertEquals(Profile.class.getName(), open.getComponent().getClassName());
        assertEquals("实习男", open.getStringExtra("nickname"));
        assertEquals("实习女", OnlineTestLoverActivity.users.get(1).getNickname());
        // The child for position 2, 实习女's row, found by subtracting the first visible position.
        View row = list.getChildAt(1 + 1 - list.getFirstVisiblePosition());
        // Rebinds her row to position 3, 实习男, so its article link must open nothing and show the
        // toast.
        list.getAdapter().getView(2 + 1, row, list);
        tap(row.findViewById(R.id.holder));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("暂无编辑推荐文章", ShadowToast.getTextOfLatestToast());
    }

    /** me, with the lover 小丽 (type 1) current for an hour and 小美 (type 1) whose order ran out; me follows both. */
    static MLUser[] seedLovers() throws Exception {
        MLUser lover = seedUser("13900000001", "小丽", 1, 2, 1);
        MLUser former = seedUser("13900000002", "小美", 1, 2, 1);
        MLUser me = signUpAndLogIn("13800000001", PASSWORD, "小明", 0, 5);
        // The users come back as me, current lover, former lover, and tests index them 0, 1 and 2
        // in that order.
        takenOrder(me.getObjectId(), lover.getObjectId(), 60, 0, 0);
        takenOrder(me.getObjectId(), former.getObjectId(), 60, 0, 120);
        return new MLUser[] { me, lover, former };
    }

    @Test
    public void sweetheartCardsOnePerLoverWithCountdownExpiredClosedEmptyCardCounts() throws Exception {
        MLUser[] users = seedLovers();
        MLUser girl = seedUser("13900000003", "小芳", 0, 2, 1);
        Main main = logInToMain("13800000001");

        // Only the current lover gets a card and a name tab; the lapsed order gives none.
        assertEquals(1, SweetHeartFragment.cardViews.size());
        assertEquals(1, SweetHeartFragment.nameContainer.getChildCount());
        assertNotNull(find(SweetHeartFragment.nameContainer, "小丽"));
        SweetCardView card = SweetHeartFragment.cardViews.get(0);
        assertEquals(users[1].getObjectId(), card.getLoverId());
        GridView actions = card.findViewById(R.id.grid);
        // Grid cell 2 shows the countdown; either text is accepted since a second may pass between
        // setup and reading.
        actions.performItemClick(actions.getAdapter().getView(2, null, actions), 2, 2);
        String left = text(card, R.id.countdownTimer);
        assertTrue(left, left.startsWith("00:59:") || left.equals("01:00:00"));

        // The lapsed order's sweetheart row is closed at login: status 0 and a break-up date set.
        MLSweetheart closed = new AVQuery<MLSweetheart>("MLSweetheart").whereEqualTo("winner", users[2]).find().get(0);
        assertEquals(0, closed.getStatus());
        assertNotNull(closed.getBrokeUpDate());

        logInToMain("13900000002");
        card = SweetHeartFragment.cardViews.get(0);
        // 小美, whose order lapsed, sees one card with no lover and a count text instead.
        assertNull(card.getLoverId());
        assertEquals("已经有" + (37934 + 2 * 2) + "人找到了虚拟恋人", text(card, R.id.timeText));

        // two type-0 sweethearts, no order: the picture and the time panel count from the day they got together
        MLSweetheart pair = sweetheart(users[0].getObjectId(), girl.getObjectId(), null);
        // Together 90 minutes ago, which reads 1 hour 30 minutes in both the picture's text and
        // the time panel.
        pair.setTogetherDate(new Date(System.currentTimeMillis() - 90 * MINUTE));
        save(pair);
        logInToMain("13900000003");
        card = SweetHeartFragment.cardViews.get(0);
        card.findViewById(R.id.ivBg).performClick();
        assertEquals("你们在一起1小时30分钟", text(card, R.id.timeText));
        clickCell((GridView) card.findViewById(R.id.grid), 2);
        assertEquals("1小时30分钟", text(card, R.id.tvTogetherTime));
    }

    @Test
    public void timeButtonOnACardWithNoOrderShowsTheTimePanel() throws Exception {
        MLUser boy = seedUser("13900000001", "小明", 0, 1, 1);
        MLUser girl = seedUser("13900000003", "小芳", 0, 2, 1);
        // A type-0 pair with no order; the card's btnSure must open llTimeContent.
        sweetheart(boy.getObjectId(), girl.getObjectId(), null);
        logInToMain("13900000003");
        SweetCardView card = SweetHeartFragment.cardViews.get(0);
        card.findViewById(R.id.btnSure).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.llTimeContent).getVisibility());
    }

    @Test
    public void newBackgroundOnTheFirstOfThreeCards() throws Exception {
        String me = seedLovers()[0].getObjectId();
        // Two more current lovers give three cards; the change is made on the first.
        takenOrder(me, seedUser("13900000003", "小芳", 1, 2, 1).getObjectId(), 60, 0, 0);
        takenOrder(me, seedUser("13900000004", "小雪", 1, 2, 1).getObjectId(), 60, 0, 0);
        Main main = logInToMain("13800000001");
        assertEquals(3, SweetHeartFragment.cardViews.size());
        SweetCardView card = SweetHeartFragment.cardViews.get(0);
        card.findViewById(R.id.ivBgChange).performClick();
        clickInDialog("从相册选择");
        albumThenCrop(main);
        // The background is stored on the sweetheart row whose winner is the first card's lover.
        assertNotNull(new AVQuery<MLSweetheart>("MLSweetheart").whereEqualTo("winner", pointer(card.getLoverId())).find().get(0).getBackgroundUrl());
    }

    @Test
    public void hotlineRequestNeedsBalanceIsSavedAndWithdrawnAfterItsCountdown() throws Exception {
        // The account made with 1.5 sees "余额不足" and cannot press the button; the one made with 5
        // can confirm.
        Main main = signUpToMain("13800000002", "小穷", 0, 1.5);
        main.findViewById(R.id.btnExplore).performClick();
        idle();
        main.findViewById(R.id.relLoverCall).performClick();
        View panel = main.findViewById(R.id.rlLoverInvited);
        assertTrue(panel.isShown());
        assertEquals("余额不足", text(panel, R.id.btnOk));
        assertFalse(panel.findViewById(R.id.linOk).isClickable());

        main = signUpToMain("13800000001", "小明", 0, 5);
        main.findViewById(R.id.btnExplore).performClick();
        idle();
        main.findViewById(R.id.relLoverCall).performClick();
        panel = main.findViewById(R.id.rlLoverInvited);
        assertEquals("确定", text(panel, R.id.btnOk));
        panel.findViewById(R.id.linOk).performClick();
        idle();
        // Confirming writes one MLCustomizationRecord for the current user: status 0, price 0.2,
        // type 1, and a countdown shows.
        List<MLCustomizationRecord> records = new AVQuery<MLCustomizationRecord>("MLCustomizationRecord").find();
        assertEquals(1, records.size());
        assertEquals(UserHelper.getCurrentUserId(), records.get(0).getSponsor().getObjectId());
        assertEquals(0, records.get(0).getStatus());
        assertEquals(0.2, records.get(0).getPrice(), 0.001);
        assertEquals(1, records.get(0).getType());
        assertTrue(panel.findViewById(R.id.countdownTimerLoveCall).isShown());

        // Advancing the main looper's clock 601 seconds runs delayed posts within that span, after
        // which the record is gone and the button is active again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        assertEquals(0, new AVQuery<MLCustomizationRecord>("MLCustomizationRecord").find().size());
        assertEquals("确定", text(panel, R.id.btnOk));
        assertTrue(panel.findViewById(R.id.linOk).isClickable());
    }

    static void clickCell(GridView grid, int position) {
        // Same as clickRow for a grid, but it returns nothing since not every cell starts an
        // activity.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    @Test
    public void cardActionsChatCallPokeKissCooldownAndNewBackground() throws Exception {
        MLUser[] users = seedLovers();
        MLUser lover = users[1];
        Main main = logInToMain("13800000001");
        SweetCardView card = SweetHeartFragment.cardViews.get(0);
        GridView actions = card.findViewById(R.id.grid);

        // Cell 0 opens the chat with the lover's id under "userId" and her nickname under
        // "nickName".
        clickCell(actions, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(lover.getObjectId(), chat.getStringExtra("userId"));
        assertEquals("小丽", chat.getStringExtra("nickName"));

        // Cell 1 asks for confirmation, then starts VoiceCallActivity with the lover as "username"
        // and a charge of 0.2.
        clickCell(actions, 1);
        assertTrue(dialogText().contains("电话额外消耗2时光/分钟，是否继续？"));
        clickInDialog("确定");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(lover.getObjectId(), call.getStringExtra("username"));
        assertEquals(0.2, call.getDoubleExtra("charge", 0), 0.001);

        card.findViewById(R.id.ivBgChange).performClick();  // first, so it is the first thing the lover is handed at log-in
        clickInDialog("从相册选择");
        albumThenCrop(main);
        MLSweetheart stored = new AVQuery<MLSweetheart>("MLSweetheart").whereEqualTo("winner", lover).find().get(0);
        assertNotNull(stored.getBackgroundUrl());

        // Cell 3 pokes; cell 4 right after is refused as too frequent, and after 10 seconds of
        // looper time the kiss goes through.
        clickCell(actions, 3);
        assertEquals("你戳了一下Ta", ShadowToast.getTextOfLatestToast());
        clickCell(actions, 4);
        assertEquals("您的操作过于频繁，请稍候再试", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        clickCell(actions, 4);
        assertEquals("你对Ta么么哒了", ShadowToast.getTextOfLatestToast());
        List<EMMessage> sent = EMChatManager.getInstance().getConversation(lover.getObjectId()).getAllMessages();
        // Only two messages are sent, poke then kiss, each marked by its little_action attribute;
        // the refused kiss sent none.
        assertEquals(2, sent.size());
        assertEquals("CHUO", sent.get(0).getStringAttribute("little_action", ""));
        assertEquals("MOMODA", sent.get(1).getStringAttribute("little_action", ""));

        // the lover was away: the change reaches her at log-in, before her cards have loaded
        logInToMain("13900000001");
        card = SweetHeartFragment.cardViews.get(0);
        // Logged in as the lover, her card points back to me.
        assertEquals(users[0].getObjectId(), card.getLoverId());
        // The timer kept under "<lover id>_<my id>" holds the background URL that was stored for
        // the pair.
        assertEquals(stored.getBackgroundUrl(), SweetheartManager.sweetheartTimers.get(lover.getObjectId() + "_" + users[0].getObjectId()).sweetheart.getUrl());
    }
}
