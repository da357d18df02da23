package com.ralvolia;

import static com.ralvolia.MoneyJobsTest.click;
import static com.ralvolia.MoneyJobsTest.clickInDialog;
import static com.ralvolia.MoneyJobsTest.logInToMain;
import static com.ralvolia.MoneyJobsTest.open;
import static com.ralvolia.MoneyJobsTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.avos.avoscloud.AVObject;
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
import com.ralvolia.ui.Subject;
import com.ralvolia.ui.TempMain;
import com.ralvolia.ui.Topic;
import com.ralvolia.ui.TopicActivity;
import com.ralvolia.ui.TopicArticle;
import com.ralvolia.ui.ImageViewFlipper;
import com.ralvolia.chat.ui.activity.ChatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 19: topics, articles, comments, the circle feed, sharing. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        MoneyJobsTest.closeMain();
    }

    static MLTopic topic(String title, int type, int priority) {
        MLTopic topic = new MLTopic();
        topic.setTitle(title);
        topic.setType(type);
        topic.setPriority(priority);
        topic.setStatus(1);
        topic.setAddress("http://example.com/" + type);
        return save(topic);
    }

    static MLArticle article(MLTopic topic, String title) {
        MLArticle article = new MLArticle();
        article.setTopic(topic);
        article.setTitle(title);
        article.setAddress("http://example.com/article");
        return save(article);
    }

    static MLCircle post(MLUser user, MLTopic topic, String content) {
        MLCircle circle = new MLCircle();
        circle.setUser(user);
        circle.setBelongToTopic(topic);
        circle.setContent(content);
        return save(circle);
    }

    static <T extends AVObject> List<T> all(String className) throws Exception {
        return new AVQuery<T>(className).find();
    }

    static MLArticle stored(MLArticle article) throws Exception {
        return new AVQuery<MLArticle>("MLArticle").whereEqualTo("objectId", article.getObjectId()).find().get(0);
    }

    /** A row of the list, built by its adapter as the list does. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the article from the topic's list (the banner's type-0 route ends in Topic). */
    static TopicArticle openArticle(MLTopic topic) {
        Intent intent = new Intent().putExtra("topic", topic.getObjectId()).putExtra("title", topic.getTitle());
        Topic list = open(new Intent(intent).setClass(RuntimeEnvironment.getApplication(), Topic.class), Topic.class);
        row(list(list, R.id.topicListview), 0).performClick();
        return open(shadowOf(list).getNextStartedActivity(), TopicArticle.class);
    }

    /** A small JPEG, as a camera or an album would hold. */
    static File writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static File picture(String name) throws Exception {
        return writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
    }

    static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static ListView list(Activity activity) {
        return MoneyJobsTest.list(activity);
    }

    @Test
    public void bannerOpensTopicWebPageOrCircleByType() throws Exception {
        MLTopic web = topic("网页", 1, 1);
        MLTopic circle = topic("圈子", 2, 2);
        MLTopic articles = topic("专题", 0, 3);
        Main main = logInToMain("13800000021", "小明", 0, 0);
        click(main, R.id.btnExplore);
        View banner = ((ViewGroup) main.findViewById(R.id.adgallery)).getChildAt(0);
        AdapterView<?> gallery = banner.findViewById(R.id.adgallery);
        gallery.performItemClick(null, 0, 0);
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

    @Test
    public void topicListsNewestFirstAndRowLikeToggles() throws Exception {
        MLTopic topic = topic("专题", 0, 1);
        article(topic, "旧文");
        MLArticle newest = article(topic, "新文");
        logInToMain("13800000022", "小明", 0, 0);
        Topic screen = open(new Intent(RuntimeEnvironment.getApplication(), Topic.class)
                .putExtra("topic", topic.getObjectId()).putExtra("title", "专题"), Topic.class);
        ListView list = list(screen, R.id.topicListview);
        assertEquals("新文", ((MLArticle) list.getAdapter().getItem(0)).getTitle());
        View like = row(list, 0).findViewById(R.id.tvLike);
        like.performClick();
        TestSupport.idle();
        assertEquals(1, stored(newest).getLikeCount());
        assertEquals(1, all("MLArticleLike").size());
        assertEquals("1", ((TextView) like).getText().toString());
        like.performClick();
        TestSupport.idle();
        assertEquals(0, stored(newest).getLikeCount());
        assertEquals(0, all("MLArticleLike").size());
    }

    @Test
    public void readArticleRaisesReadCountShowsLikeAndOpensProfile() throws Exception {
        MLUser author = TestSupport.signUpAndLogIn("13800000023", "secret1", "作者", 1, 0);
        MLTopic topic = topic("专题", 0, 1);
        MLArticle article = article(topic, "新文");
        logInToMain("13800000024", "小明", 0, 0);
        MLArticleLike liked = new MLArticleLike();
        liked.setUser(UserHelper.getCurrentUser());
        liked.setArticle(article);
        save(liked);
        TopicArticle screen = openArticle(topic);
        assertEquals(1, stored(article).getReadCount());
        assertEquals("新文", ((TextView) screen.findViewById(R.id.tvTopicTitle)).getText().toString());
        assertEquals(1, StateCache.getArticleLikeCount(article.getObjectId()));
        WebView page = screen.findViewById(R.id.webViewArticle);
        ((TopicArticle.JsBridge) shadowOf(page).getJavascriptInterface("jsObject")).viewUser(author.getObjectId());
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals(author.getObjectId(), profile.getStringExtra("userId"));
    }

    @Test
    public void likeArticleOnAndOffAndListsFollow() throws Exception {
        MLTopic topic = topic("专题", 0, 1);
        MLArticle article = article(topic, "新文");
        logInToMain("13800000025", "小明", 0, 0);
        TopicArticle screen = openArticle(topic);
        click(screen, R.id.tvLikeIcon);
        assertEquals(1, stored(article).getLikeCount());
        assertEquals(1, all("MLArticleLike").size());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tvLikeCount)).getText().toString());
        assertEquals(1, Topic.articles.get(0).getLikeCount());
        click(screen, R.id.tvLikeIcon);
        assertEquals(0, stored(article).getLikeCount());
        assertEquals(0, all("MLArticleLike").size());
        assertEquals(0, Topic.articles.get(0).getLikeCount());
    }

    @Test
    public void guestCannotLikeOrComment() throws Exception {
        MLTopic topic = topic("专题", 0, 1);
        MLArticle article = article(topic, "新文");
        Robolectric.buildActivity(TempMain.class).setup();
        TestSupport.idle();
        TopicArticle screen = open(new Intent(RuntimeEnvironment.getApplication(), TopicArticle.class)
                .putExtra("articleId", article.getObjectId()), TopicArticle.class);
        click(screen, R.id.tvLikeIcon);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(click(screen, R.id.linComment));
        assertEquals(0, stored(article).getLikeCount());
    }

    @Test
    public void shareArticleRaisesShareCount() throws Exception {
        MLTopic topic = topic("专题", 0, 1);
        MLArticle article = article(topic, "新文");
        logInToMain("13800000026", "小明", 0, 0);
        TopicArticle screen = openArticle(topic);
        click(screen, R.id.linShare);
        assertEquals(1, stored(article).getShareCount());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tvRepost)).getText().toString());
    }

    @Test
    public void commentAndReplyOnArticle() throws Exception {
        MLUser other = TestSupport.signUpAndLogIn("13800000027", "secret1", "小红", 1, 0);
        MLTopic topic = topic("专题", 0, 1);
        MLArticle article = article(topic, "新文");
        MLArticleComment first = new MLArticleComment();
        first.setArticle(article);
        first.setUser(other);
        first.setContent("写得好");
        save(first);
        logInToMain("13800000028", "小明", 0, 0);
        TopicArticle reading = openArticle(topic);
        ArticleComment screen = open(click(reading, R.id.linComment), ArticleComment.class);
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
        assertEquals(2, comments.getAdapter().getCount());
        row(comments, 1).findViewById(R.id.imgAvatarComment).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(other.getObjectId(), profile.getStringExtra("userId"));
    }

    @Test
    public void circleFeedShowsWhatTheQueryAllowsPaged() throws Exception {
        MLUser other = TestSupport.signUpAndLogIn("13800000029", "secret1", "小红", 1, 0);
        MLTopic topic = topic("圈子", 2, 1);
        MLTopic elsewhere = topic("别处", 2, 2);
        for (int i = 0; i < 9; i++) post(other, topic, "帖子" + i);
        MLCircle reported = post(other, topic, "被举报");
        reported.setReportCount(1);
        save(reported);
        MLCircle official = post(other, topic, "官方");
        official.setReportCount(3);
        official.setStatus(2);
        official.setIsOfficial(1);
        save(official);
        post(other, elsewhere, "别处的帖子");
        Main main = logInToMain("13800000030", "小明", 0, 0);
        MLCircle mine = post(UserHelper.getCurrentUser(), topic, "我的");
        mine.setReportCount(5);
        save(mine);
        MLCircle hidden = post(UserHelper.getCurrentUser(), topic, "已屏蔽");
        hidden.setStatus(1);
        save(hidden);
        click(main, R.id.btnExplore);
        Circle feed = open(click(main, R.id.relTopic), Circle.class);
        assertEquals(10, feed.circles.size());
        assertEquals("官方", feed.circles.get(0).getContent());
        feed.onLoadMore(null);
        TestSupport.idle();
        assertEquals(12, feed.circles.size());
        assertTrue(feed.circles.stream().noneMatch(c -> c.getContent().equals("被举报") || c.getContent().equals("已屏蔽")));
        Circle topicFeed = open(new Intent(main, Circle.class).putExtra("title", "圈子").putExtra("topicId", topic.getObjectId()), Circle.class);
        topicFeed.onLoadMore(null);
        TestSupport.idle();
        assertEquals(11, topicFeed.circles.size());
    }

    @Test
    public void postToCircleWithPictureAndPlace() throws Exception {
        MLTopic topic = topic("圈子", 2, 1);
        logInToMain("13800000031", "小明", 0, 0);
        Circle feed = open(new Intent(RuntimeEnvironment.getApplication(), Circle.class)
                .putExtra("title", "圈子").putExtra("topicId", topic.getObjectId()), Circle.class);
        EditTopic edit = open(click(feed, R.id.llRightContainer), EditTopic.class);
        ((EditText) edit.findViewById(R.id.edtTopic)).setText("今天天气好");
        click(edit, R.id.tvLocation);
        GridView grid = edit.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        clickInDialog("拍照");
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()));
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

    @Test
    public void postActionsLikeReportDeleteChatPictures() throws Exception {
        MLUser other = TestSupport.signUpAndLogIn("13800000032", "secret1", "小红", 1, 0);
        MLTopic topic = topic("圈子", 2, 1);
        MLCircle theirs = post(other, topic, "他的");
        theirs.add("images", AVFile.withAbsoluteLocalPath("a.jpg", picture("a.jpg").getPath()));
        save(theirs);
        Main main = logInToMain("13800000033", "小明", 0, 0);
        MLCircle mine = post(UserHelper.getCurrentUser(), topic, "我的");
        Circle feed = open(new Intent(main, Circle.class), Circle.class);
        ListView list = list(feed);
        View myRow = row(list, 0);
        View theirRow = row(list, 1);
        theirRow.findViewById(R.id.tvTopicLike).performClick();
        theirRow.findViewById(R.id.tvTopicLike).performClick();
        TestSupport.idle();
        assertEquals(1, new AVQuery<MLCircle>("MLCircle").whereEqualTo("objectId", theirs.getObjectId()).find().get(0).getLikeCount());
        theirRow.findViewById(R.id.tvTopicReport).performClick();
        clickInDialog("垃圾广告");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        MLReportRecord report = MLReportRecord.class.cast(all("MLReportRecord").get(0));
        assertEquals(theirs.getObjectId(), report.getReportedCircle().getObjectId());
        assertEquals(1, new AVQuery<MLCircle>("MLCircle").whereEqualTo("objectId", theirs.getObjectId()).find().get(0).getReportCount());
        theirRow.findViewById(R.id.imgOnePic).performClick();
        Intent pictures = shadowOf(feed).getNextStartedActivity();
        assertEquals(ImageViewFlipper.class.getName(), pictures.getComponent().getClassName());
        assertEquals(theirs.getImages().get(0).getUrl(), pictures.getStringArrayListExtra("ImageList").get(0));
        theirRow.findViewById(R.id.tvTopicChat).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        myRow.findViewById(R.id.tvTopicChat).performClick();
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        myRow.findViewById(R.id.tvTopicDel).performClick();
        clickInDialog("确定");
        assertEquals(1, all("MLCircle").size());
        assertEquals(1, feed.circles.size());
    }

    @Test
    public void subjectOpensFromAnIntent() throws Exception {
        MLUser other = TestSupport.signUpAndLogIn("13800000034", "secret1", "小红", 1, 0);
        MLTopic topic = topic("圈子", 2, 1);
        post(other, topic, "他的");
        logInToMain("13800000035", "小明", 0, 0);
        Subject subject = open(new Intent(RuntimeEnvironment.getApplication(), Subject.class), Subject.class);
        assertEquals(1, list(subject).getAdapter().getCount());
    }
}
