package com.ralvolia;

import static com.ralvolia.ViewsTest.fetchUser;
import static com.ralvolia.ViewsTest.find;
import static com.ralvolia.ViewsTest.save;
import static com.ralvolia.ViewsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.easemob.chat.EMChatManager;
import com.ralvolia.chat.ui.activity.VoiceCallActivity;
import com.ralvolia.config.AppSettings;
import com.ralvolia.model.MLCircle;
import com.ralvolia.model.MLConsumeRecord;
import com.ralvolia.model.MLCustomizationRecord;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLTopic;
import com.ralvolia.model.MLUser;
import com.ralvolia.select.pic.ImageBucketChooseActivity;
import com.ralvolia.select.pic.ImageZoomActivity;
import com.ralvolia.ui.About;
import com.ralvolia.ui.AddFriend;
import com.ralvolia.ui.Circle;
import com.ralvolia.ui.EditTopic;
import com.ralvolia.ui.Friend;
import com.ralvolia.ui.Identification;
import com.ralvolia.ui.IdentificationPhoto;
import com.ralvolia.ui.ImageViewFlipper;
import com.ralvolia.ui.IncomeRecord;
import com.ralvolia.ui.LoverInvited;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.MessageSetting;
import com.ralvolia.ui.More;
import com.ralvolia.ui.MyWallet;
import com.ralvolia.ui.Privilege;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.ProfileEdit;
import com.ralvolia.ui.RechargeRecord;
import com.ralvolia.ui.Register;
import com.ralvolia.ui.Splash;
import com.ralvolia.ui.TempMain;
import com.ralvolia.ui.TopicActivity;
import com.ralvolia.ui.Wallet;
import com.ralvolia.ui.Welcome;
import com.ralvolia.ui.WithdrawRecord;
import com.ralvolia.util.PasswordHasher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: the screens the code starts and the tree lacked, each opened from its caller. */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // Statics as a fresh process has them (Main resets its tab only when destroyed).
        Main.currentTab = 0;
        MLApplication.appInForeground = false;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /** The screen the activity started last, which must be of the given type. */
    private static Intent next(Activity from, Class<?> type) {
        TestSupport.idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    private static void headerRight(View header) {
        header.findViewById(R.id.llRightContainer).performClick();
        TestSupport.idle();
    }

    /** A picture on the device, as the camera or the album would hold it. */
    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void firstLaunchWelcomeStartsTheGuestHome() {
        Splash splash = open(Splash.class, new Intent());
        Welcome welcome = open(Welcome.class, next(splash, Welcome.class));
        click(welcome, R.id.tvStart);
        next(welcome, TempMain.class);
        assertTrue(welcome.isFinishing());
        assertFalse(AppSettings.getInstance(welcome).isFirstLaunch());
    }

    @Test
    public void rowsOpenTheScreensWithTheirCallersExtras() throws Exception {
        MLUser me = TestSupport.signUpAndLogIn("13800000031", "secret1", "小明", 0, 10);
        MLConsumeRecord recharge = new MLConsumeRecord();
        recharge.setUser(me);
        recharge.setMoney(50);
        recharge.setRemark("充值50时光");
        save(recharge);
        Main main = open(Main.class, new Intent());
        click(main, R.id.btnSelf);
        click(main, R.id.relWallet);
        Intent toWallet = next(main, Wallet.class);
        assertEquals(10.0, toWallet.getDoubleExtra("balance", 0), 0);
        Wallet wallet = open(Wallet.class, toWallet);
        headerRight(wallet.findViewById(R.id.mainHeader));
        IncomeRecord income = open(IncomeRecord.class, next(wallet, IncomeRecord.class));
        headerRight(income.findViewById(R.id.mainHeader));
        RechargeRecord recharges = open(RechargeRecord.class, next(income, RechargeRecord.class));
        assertEquals(1, ((ListView) recharges.findViewById(R.id.content_view)).getAdapter().getCount());

        click(main, R.id.relPrivilege);
        Privilege privilege = open(Privilege.class, next(main, Privilege.class));
        click(privilege, R.id.tvHowToBe);
        Identification identification = open(Identification.class, next(privilege, Identification.class));
        click(identification, R.id.relPhoto);
        next(identification, IdentificationPhoto.class);

        headerRight(main.getHeaderLayout());
        More more = open(More.class, next(main, More.class));
        click(more, R.id.relMessageSetting);
        next(more, MessageSetting.class);
        click(more, R.id.relAbout);
        About about = open(About.class, next(more, About.class));
        assertTrue(((TextView) about.findViewById(R.id.aboutApps)).getText().toString()
                .startsWith(about.getString(R.string.app_name) + " v"));
        click(more, R.id.relLoverNotice);
        Intent notice = next(more, TopicActivity.class);
        assertEquals("口袋恋人须知", notice.getStringExtra("title"));
        TopicActivity page = open(TopicActivity.class, notice);
        assertEquals(notice.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        Register register = open(Register.class, new Intent());
        click(register, R.id.tvProtocol);
        page = open(TopicActivity.class, next(register, TopicActivity.class));
        assertNotNull(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        click(main, R.id.btnConversation);
        headerRight(main.getHeaderLayout());
        Friend friend = open(Friend.class, next(main, Friend.class));
        headerRight(friend.findViewById(R.id.friendHeader));
        next(friend, AddFriend.class);
    }

    @Test
    public void walletRechargeGoesUnpaidAndTheBalanceStays() throws Exception {
        MLUser me = TestSupport.signUpAndLogIn("13800000032", "secret1", "小明", 0, 10);
        Wallet wallet = open(Wallet.class, new Intent().putExtra("balance", 10.0));
        TextView balance = (TextView) wallet.findViewById(R.id.tvBalance);
        assertEquals("余额：100时光", balance.getText().toString());
        click(wallet, R.id.tvRecharge50);
        assertEquals("支付未完成，余额未变", ShadowToast.getTextOfLatestToast());
        assertEquals(10.0, fetchUser(me.getObjectId()).getBalance(), 0);
        assertEquals("余额：100时光", balance.getText().toString());
        assertEquals(View.GONE, wallet.findViewById(R.id.tvWithdraw).getVisibility());

        MLUser.logOut();
        TestSupport.signUpAndLogIn("13800000033", "secret2", "小红", 1, 5);
        Main main = open(Main.class, new Intent());
        click(main, R.id.btnSelf);
        click(main, R.id.relWallet);
        MyWallet lover = open(MyWallet.class, next(main, MyWallet.class));
        assertEquals("余额：50时光", ((TextView) lover.findViewById(R.id.tvBalance)).getText().toString());
        click(lover, R.id.tvWithdraw);
        next(lover, WithdrawRecord.class);
    }

    @Test
    public void messageSettingWritesTheFlagsMainReads() throws Exception {
        TestSupport.signUpAndLogIn("13800000034", "secret1", "小明", 0, 10);
        MessageSetting screen = open(MessageSetting.class, new Intent());
        CheckBox voice = (CheckBox) screen.findViewById(R.id.checkBtnVoice);
        assertTrue(voice.isChecked());
        voice.performClick();
        assertFalse(StateCache.isMessageBorder(Main.MESSAGE_VOICE));
        assertEquals(Main.MESSAGE_BORDER, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
        screen.findViewById(R.id.checkBtnBorder).performClick();
        assertTrue(StateCache.isMessageBorder(Main.MESSAGE_BORDER));
        assertFalse("quiet hours override the other switches", voice.isEnabled());

        MessageSetting again = open(MessageSetting.class, new Intent());
        assertFalse(((CheckBox) again.findViewById(R.id.checkBtnVoice)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBtnBorder)).isChecked());
    }

    @Test
    public void loverInvitedListsOpenRequestsAndCallsTheSponsor() throws Exception {
        MLUser sponsor = TestSupport.signUpAndLogIn("13800000035", "secret1", "小明", 0, 10);
        MLCustomizationRecord open = new MLCustomizationRecord();
        open.setSponsor(sponsor);
        open.setStatus(0);
        open.setType(sponsor.getGender());
        save(open);
        MLCustomizationRecord taken = new MLCustomizationRecord();
        taken.setSponsor(sponsor);
        taken.setStatus(1);
        taken.setType(sponsor.getGender());
        save(taken);
        MLUser.logOut();
        MLUser lover = TestSupport.signUpAndLogIn("13800000036", "secret2", "小红", 1, 0);
        EMChatManager.getInstance().login(lover.getObjectId(), PasswordHasher.hash(lover.getObjectId()), new com.easemob.EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String message) { }
            public void onProgress(int progress, String status) { }
        });
        TestSupport.idle();

        Main main = open(Main.class, new Intent());
        click(main, R.id.btnSelf);
        click(main, R.id.relLoverInvited);
        LoverInvited screen = open(LoverInvited.class, next(main, LoverInvited.class));
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小明", ((TextView) row.findViewById(R.id.tvuserName)).getText().toString());
        row.findViewById(R.id.tvWilling).performClick();
        Intent call = next(screen, VoiceCallActivity.class);
        assertEquals(sponsor.getObjectId(), call.getStringExtra("username"));
        assertTrue(call.getBooleanExtra("isCustomazition", false));
        assertFalse(call.getBooleanExtra("isComingCall", true));
    }

    @Test
    public void addFriendFindsAUserByPocketNumber() throws Exception {
        MLUser peer = TestSupport.signUpAndLogIn("13800000037", "secret1", "小红", 1, 0);
        peer.setMolianId(100234);
        save(peer);
        MLUser.logOut();
        TestSupport.signUpAndLogIn("13800000038", "secret2", "小明", 0, 10);
        AddFriend screen = open(AddFriend.class, new Intent());
        EditText number = (EditText) screen.findViewById(R.id.filter_edit);
        number.setText("999");
        click(screen, R.id.btnFind);
        assertEquals("没有找到该用户", ShadowToast.getTextOfLatestToast());
        number.setText("100234");
        click(screen, R.id.btnFind);
        Intent profile = next(screen, Profile.class);
        assertEquals(peer.getObjectId(), profile.getStringExtra("userId"));
        assertEquals("小红", profile.getStringExtra("nickname"));
    }

    @Test
    public void identificationPhotoUploadsTheAlbumPicture() throws Exception {
        TestSupport.signUpAndLogIn("13800000039", "secret1", "小红", 1, 0);
        org.robolectric.android.controller.ActivityController<Identification> caller = Robolectric.buildActivity(Identification.class).setup();
        Identification identification = caller.get();
        click(identification, R.id.relPhoto);
        IdentificationPhoto screen = open(IdentificationPhoto.class, next(identification, IdentificationPhoto.class));
        click(screen, R.id.ivImageView);
        tap(ShadowDialog.getLatestDialog(), "从相册选择");
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("id.jpg"))));
        TestSupport.idle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(IdentificationPhoto.avatarFile.getUrl());

        caller.pause().resume();
        TestSupport.idle();
        assertEquals("已上传", ((TextView) identification.findViewById(R.id.tvMyPhotoStatus)).getText().toString());
    }

    /** The device's picture albums, as MediaStore answers them. */
    public static class Albums extends ContentProvider {
        static final List<String> paths = new ArrayList<String>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (String path : paths) cursor.addRow(new Object[] { path });
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void addTopicPicksAlbumPicturesPreviewsAndPosts() throws Exception {
        TestSupport.signUpAndLogIn("13800000040", "secret1", "小明", 0, 10);
        MLTopic topic = new MLTopic();
        topic.setTitle("旅行");
        topic.setStatus(1);
        save(topic);
        Albums.paths.clear();
        Albums.paths.addAll(Arrays.asList(picture("a.jpg").getPath(), picture("b.jpg").getPath()));
        Robolectric.buildContentProvider(Albums.class).create(MediaStore.AUTHORITY);

        Circle circle = open(Circle.class, new Intent().putExtra("title", "旅行").putExtra("topicId", topic.getObjectId()));
        headerRight(circle.findViewById(R.id.mainHeader));
        Intent post = next(circle, EditTopic.class);
        assertEquals("旅行", post.getStringExtra("topic"));
        assertEquals(topic.getObjectId(), post.getStringExtra("belongTopicId"));
        org.robolectric.android.controller.ActivityController<EditTopic> editor = Robolectric.buildActivity(EditTopic.class, post).setup();
        TestSupport.idle();
        GridView grid = (GridView) editor.get().findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        tap(ShadowDialog.getLatestDialog(), "从相册选择");
        Intent choose = next(editor.get(), ImageBucketChooseActivity.class);
        assertEquals(3, choose.getIntExtra("can_add_image_size", 0));

        ImageBucketChooseActivity albums = open(ImageBucketChooseActivity.class, choose);
        GridView pictures = (GridView) albums.findViewById(R.id.gridview);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 0, 0);
        pictures.performItemClick(null, 1, 1);
        headerRight(albums.findViewById(R.id.mainHeader));
        assertTrue(albums.isFinishing());
        editor.pause().resume();
        TestSupport.idle();
        assertEquals("two pictures and the add cell", 3, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Intent zoom = next(editor.get(), ImageZoomActivity.class);
        assertEquals(0, zoom.getIntExtra("current_img_position", -1));
        assertEquals(2, ((List<?>) zoom.getSerializableExtra("image_list")).size());
        ImageZoomActivity preview = open(ImageZoomActivity.class, zoom);
        headerRight(preview.findViewById(R.id.mainHeader)); // 删除
        editor.pause().resume();
        TestSupport.idle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(Albums.paths.get(1), EditTopic.selectedImages.get(0).imagePath);

        ((EditText) editor.get().findViewById(R.id.edtTopic)).setText("山里的早晨");
        headerRight(editor.get().findViewById(R.id.mainHeader));
        TestSupport.idle();
        final List<MLCircle> posts = new ArrayList<MLCircle>();
        AVQuery<MLCircle> query = new AVQuery<MLCircle>("MLCircle");
        query.whereEqualTo("belongToTopic", topic);
        query.findInBackground(new FindCallback<MLCircle>() {
            public void done(List<MLCircle> list, AVException e) { posts.addAll(list); }
        });
        TestSupport.idle();
        assertEquals(1, posts.size());
        assertEquals("山里的早晨", posts.get(0).getContent());
        assertEquals(1, posts.get(0).getList("images").size());
        assertEquals("山里的早晨", circle.circles.get(0).getContent());
    }

    @Test
    public void galleryPhotoOpensInTheViewerWhichDragsAndZooms() throws Exception {
        MLUser me = TestSupport.signUpAndLogIn("13800000041", "secret1", "小明", 0, 10);
        List<AVFile> images = new ArrayList<AVFile>();
        for (String name : new String[] { "g1.jpg", "g2.jpg" }) {
            AVFile file = AVFile.withAbsoluteLocalPath(name, picture(name).getPath());
            file.saveInBackground((com.avos.avoscloud.SaveCallback) null);
            TestSupport.idle();
            images.add(file);
        }
        MLGallery gallery = new MLGallery();
        gallery.setBelongTo(me);
        gallery.setImages(images);
        save(gallery);
        ProfileEdit edit = open(ProfileEdit.class, new Intent());
        GridView grid = find(edit.findViewById(R.id.userGallery), GridView.class, null);
        grid.performItemClick(null, 1, 1);
        Intent intent = next(edit, ImageViewFlipper.class);
        assertEquals(1, intent.getIntExtra("index", -1));
        assertEquals(images.get(1).getUrl(), intent.getStringArrayListExtra("ImageList").get(1));

        ImageViewFlipper viewer = open(ImageViewFlipper.class, intent);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tvNum)).getText().toString());
        android.widget.ImageView image = (android.widget.ImageView) viewer.findViewById(R.id.zero);
        float[] before = values(image.getImageMatrix());
        long t = SystemClock.uptimeMillis();
        viewer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        viewer.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 140, 130, 0));
        viewer.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 140, 130, 0));
        float[] dragged = values(image.getImageMatrix());
        assertEquals(before[Matrix.MTRANS_X] + 40, dragged[Matrix.MTRANS_X], 0.5);
        assertEquals(before[Matrix.MTRANS_Y] + 30, dragged[Matrix.MTRANS_Y], 0.5);

        viewer.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
        viewer.onTouchEvent(twoFingers(t, t + 110, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
        viewer.onTouchEvent(twoFingers(t, t + 160, MotionEvent.ACTION_MOVE, 50, 250));
        assertEquals(2 * dragged[Matrix.MSCALE_X], values(image.getImageMatrix())[Matrix.MSCALE_X], 0.01);
        viewer.back(image);
        assertTrue(viewer.isFinishing());
    }

    private static float[] values(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v;
    }

    /** Two fingers on the vertical line x=100, at y=top and y=bottom. */
    private static MotionEvent twoFingers(long down, long time, int action, float top, float bottom) {
        MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        coords[0].x = 100;
        coords[0].y = top;
        coords[1].x = 100;
        coords[1].y = bottom;
        return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
