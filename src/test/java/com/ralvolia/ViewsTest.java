package com.ralvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.ralvolia.model.MLGallery;
import com.ralvolia.model.MLGift;
import com.ralvolia.model.MLGiftRecord;
import com.ralvolia.model.MLReportRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.ui.EditLanguage;
import com.ralvolia.ui.GiftRecord;
import com.ralvolia.ui.Profile;
import com.ralvolia.ui.ProfileEdit;
import com.ralvolia.ui.Report;
import com.ralvolia.ui.uilib.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the app's own list, sheet, tag and picker views, inside the screens that use them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    static void save(AVObject object) {
        object.saveInBackground((SaveCallback) null);
        TestSupport.idle();
    }

    static MLUser fetchUser(String id) {
        final MLUser[] found = new MLUser[1];
        new AVQuery<MLUser>("_User").getInBackground(id, new GetCallback<MLUser>() {
            public void done(MLUser user, AVException e) { found[0] = user; }
        });
        TestSupport.idle();
        return found[0];
    }

    /** The first view under root, in drawing order, that is of the type or shows the text. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void tap(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), TextView.class, text);
        assertNotNull(text, view);
        view.performClick();
        TestSupport.idle();
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingUpTheGiftListLoadsTheNextPage() throws Exception {
        MLUser giver = TestSupport.signUpAndLogIn("13800000021", "secret1", "送礼人", 0, 10);
        MLUser.logOut();
        MLUser me = TestSupport.signUpAndLogIn("13800000022", "secret2", "小红", 1, 0);
        MLGift gift = new MLGift();
        gift.setName("玫瑰");
        save(gift);
        for (int i = 0; i < GiftRecord.PAGE_SIZE + 2; i++) {
            MLGiftRecord record = new MLGiftRecord();
            record.setUser(giver);
            record.setReceiver(me);
            record.setGift(gift);
            save(record);
        }
        Activity screen = Robolectric.buildActivity(GiftRecord.class).setup().get();
        TestSupport.idle();
        ListView list = (ListView) screen.findViewById(R.id.content_view);
        assertEquals(GiftRecord.PAGE_SIZE, list.getAdapter().getCount());

        list.setSelection(list.getAdapter().getCount() - 1);
        TestSupport.idle();
        View refresh = screen.findViewById(R.id.refresh_view);
        drag(refresh, refresh.getHeight() - 10, 10);
        TestSupport.idle();
        assertEquals(GiftRecord.PAGE_SIZE + 2, list.getAdapter().getCount());
    }

    @Test
    public void reportSheetItemsReportOrOpenTheReportScreen() throws Exception {
        MLUser peer = TestSupport.signUpAndLogIn("13800000023", "secret1", "小红", 1, 0);
        MLUser.logOut();
        TestSupport.signUpAndLogIn("13800000024", "secret2", "小明", 0, 10);
        Intent intent = new Intent().putExtra("userId", peer.getObjectId()).putExtra("nickname", "小红");
        Profile screen = Robolectric.buildActivity(Profile.class, intent).setup().get();
        TestSupport.idle();

        screen.findViewById(R.id.llRightContainer).performClick();
        tap(ShadowDialog.getLatestDialog(), "骚扰谩骂");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        final List<MLReportRecord> records = new ArrayList<MLReportRecord>();
        new AVQuery<MLReportRecord>("MLReportRecord").findInBackground(new FindCallback<MLReportRecord>() {
            public void done(List<MLReportRecord> list, AVException e) { records.addAll(list); }
        });
        TestSupport.idle();
        assertEquals(1, records.size());
        assertEquals("骚扰谩骂", records.get(0).getString("remark"));
        assertEquals(peer.getObjectId(), records.get(0).getAVObject("reportee").getObjectId());

        screen.findViewById(R.id.llRightContainer).performClick();
        tap(ShadowDialog.getLatestDialog(), "举报并上传截图");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Report.class.getName(), next.getComponent().getClassName());
        assertEquals(peer.getObjectId(), next.getStringExtra("reporteeId"));
    }

    @Test
    public void languageTagsWrapIntoRowsWithinTheScreen() throws Exception {
        TestSupport.signUpAndLogIn("13800000025", "secret1", "小明", 0, 10);
        Activity screen = Robolectric.buildActivity(EditLanguage.class, new Intent().putExtra("nickname", "小明")).setup().get();
        TestSupport.idle();
        FlowLayout tags = (FlowLayout) screen.findViewById(R.id.RecommandTag);
        assertTrue(tags.getChildCount() > 4);
        int rows = 1;
        for (int i = 0; i < tags.getChildCount(); i++) {
            View tag = tags.getChildAt(i);
            assertTrue("tag " + i + " fits the width", tag.getRight() <= tags.getWidth() - tags.getPaddingRight());
            if (i > 0 && tag.getTop() > tags.getChildAt(i - 1).getTop()) {
                rows++;
                assertEquals(tags.getPaddingLeft(), tag.getLeft() - ((ViewGroup.MarginLayoutParams) tag.getLayoutParams()).leftMargin);
            }
        }
        assertTrue("wraps to more rows", rows > 1);
        assertTrue(tags.getHeight() >= tags.getChildAt(tags.getChildCount() - 1).getBottom());
    }

    @Test
    public void birthdayAndCityPickersSaveWhatWasPicked() throws Exception {
        MLUser me = TestSupport.signUpAndLogIn("13800000026", "secret1", "小明", 0, 10);
        MLGallery gallery = new MLGallery();
        gallery.setBelongTo(me);
        gallery.setImages(new ArrayList<com.avos.avoscloud.AVFile>());
        save(gallery);
        ProfileEdit screen = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        TestSupport.idle();

        screen.findViewById(R.id.linBirthday).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wheels = dialog.getWindow().getDecorView();
        ((com.ralvolia.ui.uilib.wheelview.WheelView) wheels.findViewById(R.id.year)).setCurrentItem(1990 - 1950);
        ((com.ralvolia.ui.uilib.wheelview.WheelView) wheels.findViewById(R.id.month)).setCurrentItem(4);
        ((com.ralvolia.ui.uilib.wheelview.WheelView) wheels.findViewById(R.id.day)).setCurrentItem(9);
        tap(dialog, "确定");
        assertEquals("1990-05-10", new SimpleDateFormat("yyyy-MM-dd").format(fetchUser(me.getObjectId()).getBirthday()));
        assertEquals("1990-05-10", ((TextView) screen.findViewById(R.id.tvBirthdayData)).getText().toString());

        screen.findViewById(R.id.linCity).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ViewGroup cityWheels = (ViewGroup) find(dialog.getWindow().getDecorView(), com.ralvolia.ui.uilib.wheelcity.WheelView.class, null).getParent();
        ((com.ralvolia.ui.uilib.wheelcity.WheelView) cityWheels.getChildAt(0)).setCurrentItem(indexOf("广东", cityWheels.getChildAt(0)));
        ((com.ralvolia.ui.uilib.wheelcity.WheelView) cityWheels.getChildAt(1)).setCurrentItem(indexOf("深圳", cityWheels.getChildAt(1)));
        tap(dialog, "确定");
        MLUser stored = fetchUser(me.getObjectId());
        assertEquals("广东", stored.getLocationProvince());
        assertEquals("深圳", stored.getLocationCity());
        assertEquals("深圳", ((TextView) screen.findViewById(R.id.tvCity)).getText().toString());
    }

    /** The row of a wheel that shows text. */
    private static int indexOf(String text, View wheel) {
        com.ralvolia.ui.uilib.wheelview.WheelAdapter adapter = ((com.ralvolia.ui.uilib.wheelview.WheelView) wheel).getAdapter();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            if (text.equals(adapter.getItem(i))) return i;
        }
        throw new AssertionError("no " + text);
    }
}
