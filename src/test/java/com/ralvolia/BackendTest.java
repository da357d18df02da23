package com.ralvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.ralvolia.model.MLCircle;
import com.ralvolia.model.MLGift;
import com.ralvolia.model.MLGiftRecord;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.LoginService;
import com.ralvolia.ui.GiftStore;
import com.ralvolia.ui.Login;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cloud backend as the app's own classes use it. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private String loginFailure(Login screen, String phone, String password) {
        new LoginService(screen).loginWithPhone(phone, password);
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
    }

    @Test
    public void signUpThenLogInAndRefusals() throws Exception {
        TestSupport.signUpAndLogIn("13800000001", "secret1", "小明", 0, 1);
        MLUser.logOut();
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("密码错误，请重新填写", loginFailure(screen, "13800000001", "wrong12"));
        assertEquals("用户不存在，请重新填写", loginFailure(screen, "13900000009", "secret1"));
        new LoginService(screen).loginWithPhone("13800000001", "secret1");
        TestSupport.idle();
        assertEquals("13800000001", com.ralvolia.service.UserHelper.getCurrentUser().getUsername());
    }

    @Test
    public void queryFollowsPointersWithInclude() throws Exception {
        MLUser author = TestSupport.signUpAndLogIn("13800000002", "secret2", "作者", 0, 1);
        MLCircle circle = new MLCircle();
        circle.setUser(author);
        circle.setContent("你好");
        circle.saveInBackground((SaveCallback) null);
        TestSupport.idle();
        AVQuery<MLCircle> query = new AVQuery<MLCircle>("MLCircle");
        query.whereEqualTo("user", author);
        query.include("user");
        final List<?>[] found = new List<?>[1];
        query.findInBackground(new FindCallback<MLCircle>() {
            public void done(List<MLCircle> list, AVException e) { found[0] = list; }
        });
        TestSupport.idle();
        assertEquals(1, found[0].size());
        assertTrue(found[0].get(0) instanceof MLCircle);
        assertEquals("作者", ((MLCircle) found[0].get(0)).getUser().getNickname());
    }

    @Test
    public void giftAboveBalanceIsRefused() throws Exception {
        MLUser receiver = TestSupport.signUpAndLogIn("13800000003", "secret3", "收礼人", 1, 0);
        MLUser giver = TestSupport.signUpAndLogIn("13800000004", "secret4", "送礼人", 0, 1);
        MLGift gift = new MLGift();
        gift.setName("玫瑰");
        gift.setPrice(100);
        gift.setPriority(1);
        gift.saveInBackground((SaveCallback) null);
        TestSupport.idle();
        Intent intent = new Intent().putExtra("nickName", "收礼人").putExtra("toUserId", receiver.getObjectId());
        GiftStore store = Robolectric.buildActivity(GiftStore.class, intent).setup().get();
        TestSupport.idle();
        ListView list = (ListView) store.findViewById(R.id.content_view);
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        TestSupport.idle();
        assertTrue(ShadowToast.showedToast("余额不足"));
        AVQuery<MLGiftRecord> records = new AVQuery<MLGiftRecord>("MLGiftRecord");
        assertEquals(0, records.find().size());
        assertEquals(1.0, new AVQuery<MLUser>("_User").whereEqualTo("objectId", giver.getObjectId()).find().get(0).getBalance(), 0);
    }
}
