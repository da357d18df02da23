/*
 * Robolectric tests that use the topic, article, comment and circle screens the way a user would,
 * then check what was stored, shown in a toast or started. Each test builds its rows with the
 * small builders below, which save through TestSupport. It then signs a user up or stays a guest,
 * starts a screen with the intent the app would send, and acts on views or on adapter rows.
 * Results are read back by querying the stored rows again, by taking the next started intent or
 * the latest toast, or through static lists the screens share, such as Topic.articles,
 * EditTopic.selectedImages and Albums.paths. Rows are mostly stored before the screen that lists
 * them starts, and a test calls idle() after a row click before it reads what that click saved.
 */
package com.ralvolia;

import static com.ralvolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import com.ralvolia.select.pic.ImageBucketChooseActivity;
import com.ralvolia.select.pic.ImageZoomActivity;
import java.util.ArrayList;
import java.util.Arrays;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLArticleComment;
import com.ralvolia.model.MLArticleLike;
import com.ralvolia.model.MLCircle;
import com.ralvolia.model.MLReportRecord;
import com.ralvolia.model.MLTopic;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.ArticleComment;
import com.ralvolia.ui.Circle;
import com.ralvolia.ui.EditTopic;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.Topic;
import com.ralvolia.ui.TopicActivity;
import com.ralvolia.ui.TopicArticle;
import com.ralvolia.ui.ImageViewFlipper;
import com.ralvolia.ui.uilib.SanZhangTuView;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Topics, articles, comments, the circle feed, sharing. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    /**
     * reset() runs before every test and closeScreens() after it; each test below creates every
     * row it reads.
     */
    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /**
     * Every topic gets status 1 and an address ending in its type, which the banner test compares
     * with the url handed to TopicActivity. The returned object is the saved one, whose objectId
     * the screens receive in their intents.
     */
    static MLTopic topic(String title, int type, int priority) {
        MLTopic topic = new MLTopic();
        topic.setTitle(title);
        topic.setType(type);
        topic.setPriority(priority);
        topic.setStatus(1);
        topic.setAddress("http://example.com/" + type);
        return save(topic);
    }

    /**
     * All articles share one address, which the share test expects after the title in the shared
     * text.
     */
    static MLArticle article(MLTopic topic, String title) {
        MLArticle article = new MLArticle();
        article.setTopic(topic);
        article.setTitle(title);
        article.setAddress("http://example.com/article");
        return save(article);
    }

    /** A like of the article by the logged-in user, stored as another phone would. */
    static void likedByMe(MLArticle article) {
        // Only an MLArticleLike row is saved and the article's likeCount is left as it was, which
        // lets tests check that a screen shows the stored total without adding this like again. It
        // takes whoever is current at the call, so it must come after the reader signs up.
        MLArticleLike liked = new MLArticleLike();
        liked.setUser(UserHelper.getCurrentUser());
        liked.setArticle(article);
        save(liked);
    }

    /**
     * A post gets only author, topic and content here; tests set images, report counts, status or
     * the official flag afterwards and save again.
     */
    static MLCircle post(MLUser user, MLTopic topic, String content) {
        MLCircle circle = new MLCircle();
        circle.setUser(user);
        circle.setBelongToTopic(topic);
        circle.setContent(content);
        return save(circle);
    }

    /**
     * Reads the article back by objectId, so counts reflect what the screens saved rather than the
     * local copy the test holds; get(0) fails when the row no longer exists.
     */
    static MLArticle stored(MLArticle article) throws Exception {
        return new AVQuery<MLArticle>("MLArticle").whereEqualTo("objectId", article.getObjectId()).find().get(0);
    }

    /** A row of the list, built by its adapter as the list does. */
    static View row(ListView list, int position) {
        // With no view to reuse, the adapter builds a fresh row on each call, so views from two
        // calls are separate and each acts on the item at that position.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the article from the topic's list (the banner's type-0 route ends in Topic). */
    static TopicArticle openArticle(MLTopic topic) {
        // Needs a topic with at least one article: row 0, the newest, is clicked, and follow then
        // yields the TopicArticle that click opened.
        Topic list = start(Topic.class, new Intent(RuntimeEnvironment.getApplication(), Topic.class)
                .putExtra("topic", topic.getObjectId()).putExtra("title", topic.getTitle()));
        row(list.findViewById(R.id.topicListview), 0).performClick();
        return follow(TopicArticle.class);
    }

    /**
     * Topics with priorities 1, 2 and 3 sit at gallery positions 0, 1 and 2, so the banner lists
     * them by ascending priority. Type 1 opens TopicActivity with the address as url, type 2 opens
     * Circle with the topicId extra, and type 0 opens Topic with the topic extra.
     */
    @Test
    public void bannerOpensTopicWebPageOrCircleByType() throws Exception {
        MLTopic web = topic("网页", 1, 1);
        MLTopic circle = topic("圈子", 2, 2);
        MLTopic articles = topic("专题", 0, 3);
        Main main = signUpToMain("13800000021", "小明", 0, 0);
        click(main, R.id.btnExplore);
        // Two views share the id adgallery: the outer group holds the banner as its first child,
        // and searching inside that child finds the gallery that takes item clicks.
        View banner = ((ViewGroup) main.findViewById(R.id.adgallery)).getChildAt(0);
        AdapterView<?> gallery = banner.findViewById(R.id.adgallery);
        gallery.performItemClick(null, 0, 0);
        // Each getNextStartedActivity call takes the oldest intent not yet read, so every click is
        // checked against its own intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(web.getAddress(), intent.getStringExtra("url"));
        gallery.performItemClick(null, 1, 1);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Circle.class.getName(), intent.getComponent().getClassName());
        assertEquals(circle.getObjectId(), intent.getStringExtra("topicId"));
        gallery.performItemClick(null, 2, 2);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Topic.class.getName(), intent.getComponent().getClassName());
        assertEquals(articles.getObjectId(), intent.getStringExtra("topic"));
    }

    /**
     * Of two articles saved one after the other, the later one must be listed first. Tapping its
     * like label twice must store likeCount 1 with one MLArticleLike row, then 0 with none.
     */
    @Test
    public void topicListsNewestFirstAndRowLikeToggles() throws Exception {
        MLTopic topic = topic("专题", 0, 1);
        article(topic, "旧文");
        MLArticle newest = article(topic, "新文");
        signUpToMain("13800000022", "小明", 0, 0);
        Topic screen = start(Topic.class, new Intent(RuntimeEnvironment.getApplication(), Topic.class)
                .putExtra("topic", topic.getObjectId()).putExtra("title", "专题"));
        ListView list = screen.findViewById(R.id.topicListview);
        assertEquals("新文", ((MLArticle) list.getAdapter().getItem(0)).getTitle());
        // The label is the same view for both clicks, so its text must follow the stored count;
        // "1" is checked only after idle() has let the save finish.
        View like = row(list, 0).findViewById(R.id.tvLike);
        like.performClick();
        idle();
        assertEquals(1, stored(newest).getLikeCount());
        assertEquals(1, all("MLArticleLike").size());
        assertEquals("1", ((TextView) like).getText().toString());
        like.performClick();
        idle();
        assertEquals(0, stored(newest).getLikeCount());
        assertEquals(0, all("MLArticleLike").size());
    }

    /**
     * The older article is stored with likeCount 5 and liked after the list is open. Listed newest
     * first, it is row 1, and its label must show the stored total of 5, not 6.
     */
    @Test
    public void topicRowShowsTheLikeTotalOfAnArticleLikedOnAnotherPhone() throws Exception {
        MLTopic topic = topic("专题", 0, 1);
        MLArticle older = article(topic, "旧文");
        older.setLikeCount(5);
        save(older);
        article(topic, "新文");
        signUpToMain("13800000022", "小明", 0, 0);
        Topic screen = start(Topic.class, new Intent(RuntimeEnvironment.getApplication(), Topic.class)
                .putExtra("topic", topic.getObjectId()).putExtra("title", "专题"));
        ListView list = screen.findViewById(R.id.topicListview);
        likedByMe(older);  // liked on another phone while the list is open
        View row = row(list, 1);
        idle();
        assertEquals("5", text(row, R.id.tvLike));
    }

    /**
     * A second Topic screen, opened for a topic without articles, must show an empty list rather
     * than the article the first screen loaded.
     */
    @Test
    public void topicWithoutArticlesListsNoneOfTheTopicSeenBefore() throws Exception {
        MLTopic first = topic("专题", 0, 1);
        article(first, "新文");
        MLTopic empty = topic("新专题", 0, 2);
        signUpAndLogIn("13800000031", "secret1", "小明", 0, 0);
        start(Topic.class, new Intent(RuntimeEnvironment.getApplication(), Topic.class).putExtra("topic", first.getObjectId()));
        Topic screen = start(Topic.class, new Intent(RuntimeEnvironment.getApplication(), Topic.class).putExtra("topic", empty.getObjectId()));
        assertEquals(0, ((ListView) screen.findViewById(R.id.topicListview)).getAdapter().getCount());
    }

    /**
     * The author signs up first and the reader second, so the reader is current when liking and
     * reading. A single opening must store readCount 1, and StateCache must then hold 1 for the
     * article, matching the one like row stored.
     */
    @Test
    public void readArticleRaisesReadCountShowsLikeAndOpensProfile() throws Exception {
        MLUser author = signUpAndLogIn("13800000023", "secret1", "作者", 1, 0);
        MLTopic topic = topic("专题", 0, 1);
        MLArticle article = article(topic, "新文");
        signUpToMain("13800000024", "小明", 0, 0);
        likedByMe(article);
        TopicArticle screen = openArticle(topic);
        assertEquals(1, stored(article).getReadCount());
        assertEquals("新文", text(screen, R.id.tvTopicTitle));
        assertEquals(1, StateCache.getArticleLikeCount(article.getObjectId()));
        // The page's jsObject bridge is called directly, as a script in the page would, and
        // viewUser must open Profile with that user's id.
        WebView page = screen.findViewById(R.id.webViewArticle);
        ((TopicArticle.JsBridge) shadowOf(page).getJavascriptInterface("jsObject")).viewUser(author.getObjectId());
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals(author.getObjectId(), profile.getStringExtra("userId"));
    }

    /**
     * The reader's like is already part of the stored total of 5, so the screen must show 5 rather
     * than add the reader's like on top.
     */
    @Test
    public void articleShowsItsOwnLikeTotalToAReaderWhoLikedIt() throws Exception {
        MLTopic topic = topic("专题", 0, 1);
        MLArticle article = article(topic, "新文");
        article.setLikeCount(5);
        save(article);
        signUpAndLogIn("13800000030", "secret1", "小明", 0, 0);
        likedByMe(article);
        TopicArticle screen = start(TopicArticle.class, new Intent(RuntimeEnvironment.getApplication(), TopicArticle.class)
                .putExtra("articleId", article.getObjectId()));
        assertEquals("5", text(screen, R.id.tvLikeCount));
    }

    /**
     * Each tap on the like icon must change the stored count, the like rows and the count label
     * together. Topic.articles, the list the topic screen shares, must follow too, since the
     * article was opened from it.
     */
    @Test
    public void likeArticleOnAndOffAndListsFollow() throws Exception {
        MLTopic topic = topic("专题", 0, 1);
        MLArticle article = article(topic, "新文");
        signUpToMain("13800000025", "小明", 0, 0);
        TopicArticle screen = openArticle(topic);
        click(screen, R.id.tvLikeIcon);
        assertEquals(1, stored(article).getLikeCount());
        assertEquals(1, all("MLArticleLike").size());
        assertEquals("1", text(screen, R.id.tvLikeCount));
        assertEquals(1, Topic.articles.get(0).getLikeCount());
        click(screen, R.id.tvLikeIcon);
        assertEquals(0, stored(article).getLikeCount());
        assertEquals(0, all("MLArticleLike").size());
        assertEquals(0, Topic.articles.get(0).getLikeCount());
    }

    /**
     * No one is signed in here. Tapping like gives the login toast and stores nothing.
     */
    @Test
    public void guestCannotLikeOrComment() throws Exception {
        MLTopic topic = topic("专题", 0, 1);
        MLArticle article = article(topic, "新文");
        TopicArticle screen = start(TopicArticle.class, new Intent(RuntimeEnvironment.getApplication(), TopicArticle.class)
                .putExtra("articleId", article.getObjectId()));
        click(screen, R.id.tvLikeIcon);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // click returns what start takes as the next screen's intent (as in the comment test
        // below), so null means the comment screen was not opened.
        assertNull(click(screen, R.id.linComment));
        assertEquals(0, stored(article).getLikeCount());
    }

    /**
     * The shared text is the title, a space and the address, read from the stub's static
     * UMSocialService.shareContent. Sharing also stores shareCount 1 and shows it.
     */
    @Test
    public void shareArticleRaisesShareCount() throws Exception {
        MLTopic topic = topic("专题", 0, 1);
        MLArticle article = article(topic, "新文");
        signUpToMain("13800000026", "小明", 0, 0);
        TopicArticle screen = openArticle(topic);
        click(screen, R.id.linShare);
        assertEquals("新文 http://example.com/article", UMSocialService.shareContent);
        assertEquals(1, stored(article).getShareCount());
        assertEquals("1", text(screen, R.id.tvRepost));
    }

    /**
     * The first comment is saved directly, so the stored commentCount stays 0 until the screen
     * sends the reply and raises it to 1. Tapping that comment sets the hint to a reply to its
     * author, and the reply is stored with that author as replyUser and the current user as user.
     */
    @Test
    public void commentAndReplyOnArticle() throws Exception {
        MLUser other = signUpAndLogIn("13800000027", "secret1", "小红", 1, 0);
        MLTopic topic = topic("专题", 0, 1);
        MLArticle article = article(topic, "新文");
        MLArticleComment first = new MLArticleComment();
        first.setArticle(article);
        first.setUser(other);
        first.setContent("写得好");
        save(first);
        signUpToMain("13800000028", "小明", 0, 0);
        TopicArticle reading = openArticle(topic);
        ArticleComment screen = start(ArticleComment.class, click(reading, R.id.linComment));
        ListView comments = list(screen);
        assertEquals(1, comments.getAdapter().getCount());
        comments.performItemClick(null, 0, 0);
        EditText edit = screen.findViewById(R.id.edtComment);
        assertEquals("回复小红:", edit.getHint().toString());
        edit.setText("谢谢");
        click(screen, R.id.tvSent);
        MLArticleComment reply = new AVQuery<MLArticleComment>("MLArticleComment").whereEqualTo("content", "谢谢").find().get(0);
        assertEquals(other.getObjectId(), reply.getReplyUser().getObjectId());
        assertEquals(UserHelper.getCurrentUserId(), reply.getUser().getObjectId());
        assertEquals(1, stored(article).getCommentCount());
        // The open list must show the sent reply without reloading, going from 1 row to 2.
        assertEquals(2, comments.getAdapter().getCount());
        row(comments, 1).findViewById(R.id.imgAvatarComment).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(other.getObjectId(), profile.getStringExtra("userId"));
    }

    /**
     * Fourteen posts are stored. Eleven are by the other user in the topic (nine plain, one
     * reported, one official), one is by them in another topic, and two are the reader's in the
     * topic, one of them hidden with status 1. reportCount alone does not decide what is shown:
     * the post reported once is left out, while the official one with 3 and the reader's with 5
     * stay.
     */
    @Test
    public void circleFeedShowsWhatTheQueryAllowsPaged() throws Exception {
        MLUser other = signUpAndLogIn("13800000029", "secret1", "小红", 1, 0);
        MLTopic topic = topic("圈子", 2, 1);
        MLTopic elsewhere = topic("别处", 2, 2);
        for (int i = 0; i < 9; i++) {
            MLCircle post = post(other, topic, "帖子" + i);
            // Only the first two posts get two pictures each, added after their first save, so
            // each of them is saved twice; the rest stay text only.
            if (i > 1) continue;
            post.add("images", AVFile.withAbsoluteLocalPath("a.jpg", picture(i + "a.jpg").getPath()));
            post.add("images", AVFile.withAbsoluteLocalPath("b.jpg", picture(i + "b.jpg").getPath()));
            save(post);
        }
        MLCircle reported = post(other, topic, "被举报");
        reported.setReportCount(1);
        save(reported);
        MLCircle official = post(other, topic, "官方");
        official.setReportCount(3);
        official.setStatus(2);
        official.setIsOfficial(1);
        save(official);
        post(other, elsewhere, "别处的帖子");
        Main main = signUpToMain("13800000030", "小明", 0, 0);
        MLCircle mine = post(UserHelper.getCurrentUser(), topic, "我的");
        mine.setReportCount(5);
        save(mine);
        MLCircle hidden = post(UserHelper.getCurrentUser(), topic, "已屏蔽");
        hidden.setStatus(1);
        save(hidden);
        click(main, R.id.btnExplore);
        Circle feed = start(Circle.class, click(main, R.id.relTopic));
        // The first page holds 10 of the 12 posts that pass, with the official one first.
        assertEquals(10, feed.circles.size());
        assertEquals("官方", feed.circles.get(0).getContent());
        feed.onLoadMore(null);
        idle();
        // Loading more adds the last 2. The 12 are all 14 rows minus the reported post and the
        // hidden one, and they include the post in the other topic.
        assertEquals(12, feed.circles.size());
        assertTrue(feed.circles.stream().noneMatch(c -> c.getContent().equals("被举报") || c.getContent().equals("已屏蔽")));
        // A row that showed 帖子0's two pictures, reused for 帖子1's two.
        List<String> contents = feed.circles.stream().map(MLCircle::getContent).toList();
        int first = contents.indexOf("帖子0"), second = contents.indexOf("帖子1");
        // The view built for the first picture post is handed back as the row to reuse for the
        // second, so the adapter must replace the old pictures rather than keep them.
        View reused = list(feed).getAdapter().getView(second, row(list(feed), first), list(feed));
        List<String> urls = feed.circles.get(second).getImages().stream().map(AVFile::getUrl).toList();
        assertEquals(2, urls.size());
        assertEquals(urls, ((SanZhangTuView) reused.findViewById(R.id.userGallery)).getImagePaths());
        reused.findViewById(R.id.ivImageView1).performClick();
        // Tapping the first picture must start the viewer with the urls of the post the row now
        // shows, not those it showed before.
        assertEquals(urls, shadowOf(feed).getNextStartedActivity().getStringArrayListExtra("ImageList"));
        Circle topicFeed = start(Circle.class, new Intent(main, Circle.class).putExtra("title", "圈子").putExtra("topicId", topic.getObjectId()));
        topicFeed.onLoadMore(null);
        idle();
        // The topic's own feed loads all 11: its 13 posts minus the reported and hidden ones,
        // without the other topic's post.
        assertEquals(11, topicFeed.circles.size());
    }

    /**
     * The toolbar button of a topic's Circle opens EditTopic. Text, a place from tvLocation and
     * one camera picture are set, and publishing must store one MLCircle carrying all three and
     * the topic, and put it first in the open feed.
     */
    @Test
    public void postToCircleWithPictureAndPlace() throws Exception {
        MLTopic topic = topic("圈子", 2, 1);
        signUpToMain("13800000031", "小明", 0, 0);
        Circle feed = start(Circle.class, new Intent(RuntimeEnvironment.getApplication(), Circle.class)
                .putExtra("title", "圈子").putExtra("topicId", topic.getObjectId()));
        EditTopic edit = start(EditTopic.class, click(feed, R.id.llRightContainer));
        type(edit, R.id.edtTopic, "今天天气好");
        click(edit, R.id.tvLocation);
        GridView grid = edit.findViewById(R.id.gridview);
        // With nothing picked, grid item 0 is the add cell, which opens the dialog of picture
        // sources.
        grid.performItemClick(null, 0, 0);
        clickInDialog("拍照");
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs here, so the test writes a picture at the EXTRA_OUTPUT path itself before
        // returning RESULT_OK.
        picture(new File(output.getPath()));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        click(edit, R.id.llRightContainer);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        MLCircle saved = MLCircle.class.cast(all("MLCircle").get(0));
        assertEquals("今天天气好", saved.getContent());
        assertEquals(topic.getObjectId(), saved.getBelongToTopic().getObjectId());
        assertEquals(1, saved.getImages().size());
        assertTrue(saved.getLocation() != null && !saved.getLocation().isEmpty());
        assertEquals("今天天气好", feed.circles.get(0).getContent());
    }

    /**
     * The taken picture's file is deleted after it was picked. Publishing must then toast a
     * request for another picture, leave no dialog text and store no post.
     */
    @Test
    public void postWhosePictureWasDeletedAsksForAnotherPicture() throws Exception {
        MLTopic topic = topic("圈子", 2, 1);
        signUpToMain("13800000034", "小明", 0, 0);
        Circle feed = start(Circle.class, new Intent(RuntimeEnvironment.getApplication(), Circle.class)
                .putExtra("title", "圈子").putExtra("topicId", topic.getObjectId()));
        EditTopic edit = start(EditTopic.class, click(feed, R.id.llRightContainer));
        type(edit, R.id.edtTopic, "今天天气好");
        ((GridView) edit.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        clickInDialog("拍照");
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        File photo = picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(photo.delete());
        click(edit, R.id.llRightContainer);
        assertEquals("图片不存在，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("", dialogText());
        assertTrue(all("MLCircle").isEmpty());
    }

    /**
     * The reader's own post is newer, so it is row 0 and the other user's post is row 1; both rows
     * are built once and used for every action below.
     */
    @Test
    public void postActionsLikeReportDeleteChatPictures() throws Exception {
        MLUser other = signUpAndLogIn("13800000032", "secret1", "小红", 1, 0);
        MLTopic topic = topic("圈子", 2, 1);
        MLCircle theirs = post(other, topic, "他的");
        theirs.add("images", AVFile.withAbsoluteLocalPath("a.jpg", picture("a.jpg").getPath()));
        save(theirs);
        Main main = signUpToMain("13800000033", "小明", 0, 0);
        MLCircle mine = post(UserHelper.getCurrentUser(), topic, "我的");
        Circle feed = start(Circle.class, new Intent(main, Circle.class));
        ListView list = list(feed);
        View myRow = row(list, 0);
        View theirRow = row(list, 1);
        // Two taps in a row, followed by idle(), must leave the stored likeCount at 1.
        theirRow.findViewById(R.id.tvTopicLike).performClick();
        theirRow.findViewById(R.id.tvTopicLike).performClick();
        idle();
        assertEquals(1, new AVQuery<MLCircle>("MLCircle").whereEqualTo("objectId", theirs.getObjectId()).find().get(0).getLikeCount());
        // Picking a reason must store an MLReportRecord pointing at the post and raise its
        // reportCount to 1.
        theirRow.findViewById(R.id.tvTopicReport).performClick();
        clickInDialog("垃圾广告");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        MLReportRecord report = MLReportRecord.class.cast(all("MLReportRecord").get(0));
        assertEquals(theirs.getObjectId(), report.getReportedCircle().getObjectId());
        assertEquals(1, new AVQuery<MLCircle>("MLCircle").whereEqualTo("objectId", theirs.getObjectId()).find().get(0).getReportCount());
        // The post has one picture, shown in imgOnePic, which opens ImageViewFlipper with that
        // picture's url.
        theirRow.findViewById(R.id.imgOnePic).performClick();
        Intent pictures = shadowOf(feed).getNextStartedActivity();
        assertEquals(ImageViewFlipper.class.getName(), pictures.getComponent().getClassName());
        assertEquals(theirs.getImages().get(0).getUrl(), pictures.getStringArrayListExtra("ImageList").get(0));
        // Chat opens ChatActivity for another user's post but gives only a toast for the reader's
        // own.
        theirRow.findViewById(R.id.tvTopicChat).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        myRow.findViewById(R.id.tvTopicChat).performClick();
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        // After confirming, only the other user's post remains, both stored and in the open feed.
        myRow.findViewById(R.id.tvTopicDel).performClick();
        clickInDialog("确定");
        assertEquals(1, all("MLCircle").size());
        assertEquals(1, feed.circles.size());
    }

    /** The device's picture albums, as MediaStore answers them. */
    public static class Albums extends ContentProvider {
        /**
         * Static, so the test can fill it before the provider exists and query can read it; the
         * test clears it first because a static list keeps what earlier tests in the same run put
         * there.
         */
        static final List<String> paths = new ArrayList<String>();

        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets a cursor with one DATA column holding each path in order, whatever uri,
         * projection, selection or sort order is asked for.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (String path : paths) cursor.addRow(new Object[] { path });
            return cursor;
        }
        /**
         * Type lookups and writes return null or 0 and change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Two album pictures are picked, one is removed in the preview, and the post is stored with
     * the one left.
     */
    @Test
    public void postToCircleWithAlbumPicturesPreviewedAndOneRemoved() throws Exception {
        MLTopic topic = topic("旅行", 2, 1);
        signUpAndLogIn("13800000040", PASSWORD, "小明", 0, 10);
        Albums.paths.clear();
        Albums.paths.addAll(Arrays.asList(picture("a.jpg").getPath(), picture("b.jpg").getPath()));
        // Registering under MediaStore.AUTHORITY sends the picker's media queries to Albums.
        Robolectric.buildContentProvider(Albums.class).create(MediaStore.AUTHORITY);

        // The intent names no component; start supplies the Circle class, and the extras become
        // what EditTopic must receive as topic and belongTopicId.
        Circle circle = start(Circle.class, new Intent().putExtra("title", "旅行").putExtra("topicId", topic.getObjectId()));
        EditTopic editor = start(EditTopic.class, click(circle, R.id.llRightContainer));
        assertEquals("旅行", editor.getIntent().getStringExtra("topic"));
        assertEquals(topic.getObjectId(), editor.getIntent().getStringExtra("belongTopicId"));
        GridView grid = editor.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        clickInDialog("从相册选择");
        ImageBucketChooseActivity albums = follow(ImageBucketChooseActivity.class);
        // With no picture chosen yet, the picker is told that 3 may be added.
        assertEquals(3, albums.getIntent().getIntExtra("can_add_image_size", 0));
        GridView pictures = albums.findViewById(R.id.gridview);
        // Both paths from Albums are offered, in its order.
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 0, 0);
        pictures.performItemClick(null, 1, 1);
        click(albums, R.id.llRightContainer);
        assertTrue(albums.isFinishing());
        returnTo(editor);
        assertEquals("two pictures and the add cell", 3, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        ImageZoomActivity preview = follow(ImageZoomActivity.class);
        // Tapping grid item 0 previews the first picture, with the whole list of 2 passed along.
        assertEquals(0, preview.getIntent().getIntExtra("current_img_position", -1));
        assertEquals(2, ((List<?>) preview.getIntent().getSerializableExtra("image_list")).size());
        click(preview, R.id.llRightContainer); // 删除
        returnTo(editor);
        // Deleting in the preview leaves one picture plus the add cell, and the picture left is
        // the second path.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(Albums.paths.get(1), EditTopic.selectedImages.get(0).imagePath);

        type(editor, R.id.edtTopic, "山里的早晨");
        click(editor, R.id.llRightContainer);
        // The post is looked up by its topic, and it must carry exactly one image.
        List<MLCircle> posts = new AVQuery<MLCircle>("MLCircle").whereEqualTo("belongToTopic", topic).find();
        assertEquals(1, posts.size());
        assertEquals("山里的早晨", posts.get(0).getContent());
        assertEquals(1, posts.get(0).getList("images").size());
        assertEquals("山里的早晨", circle.circles.get(0).getContent());
    }
}
