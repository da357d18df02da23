package com.ralvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVQuery;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.ui.BlackList;
import com.ralvolia.ui.Login;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.More;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: the chat service as the app's own screens use it. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    private MLUser peer;
    private MLUser me;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        peer = TestSupport.signUpAndLogIn("13800000031", "secret1", "小红", 0, 1);
        me = TestSupport.signUpAndLogIn("13800000032", "secret2", "小明", 0, 1);
        MLUser.logOut();
    }

    /** Logs in from the Login screen (backend and chat) and starts the Main it opens. */
    private Main logInToMain() {
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) screen.findViewById(R.id.etMobile)).setText("13800000032");
        ((EditText) screen.findViewById(R.id.etPassword)).setText("secret2");
        screen.findViewById(R.id.btnLogin).performClick();
        TestSupport.idle();
        Main main = Robolectric.buildActivity(Main.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        return main;
    }

    @Test
    public void textMessageIsSentAndStoredInItsConversation() throws Exception {
        logInToMain();
        ChatActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        TestSupport.idle();
        List<EMMessage> sent = EMChatManager.getInstance().getConversation(peer.getObjectId()).getAllMessages();
        assertEquals(1, sent.size());
        assertEquals("你好", ((TextMessageBody) sent.get(0).getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.get(0).status);
    }

    @Test
    public void messageForMeRaisesTheBroadcastAndUnreadCount() throws Exception {
        Main main = logInToMain();
        int before = EMChatManager.getInstance().getUnreadMsgsCount(); // the welcome notice
        EMChatServer.deliver(peer.getObjectId(), me.getObjectId(), false, "在吗", null);
        TestSupport.idle();
        assertEquals(before + 1, EMChatManager.getInstance().getUnreadMsgsCount());
        assertEquals(1, EMChatManager.getInstance().getConversation(peer.getObjectId()).getUnreadMsgCount());
        TextView badge = (TextView) main.findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(before + 1), badge.getText().toString());
    }

    /** Opens the chat with the peer as Profile does: the peer in the relation cache, its id and nickname as extras. */
    private ChatActivity openChat() throws Exception {
        RelationCache.addChatUser(new AVQuery<MLUser>("_User").whereEqualTo("objectId", peer.getObjectId()).find().get(0));
        Intent intent = new Intent().putExtra("userId", peer.getObjectId()).putExtra("avatar", "").putExtra("nickName", "小红");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TestSupport.idle();
        return chat;
    }

    /** The view under root showing text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Idles until the screen's worker thread has handed back its result. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
    }

    @Test
    public void blacklistedUserIsListedAndRemoved() throws Exception {
        logInToMain();
        ChatActivity chat = openChat();
        chat.findViewById(R.id.ivMore).performClick();
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "拉黑").performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(chat::isFinishing);
        assertEquals(List.of(peer.getObjectId()), EMContactManager.getInstance().getBlackListUsernames());

        More more = Robolectric.buildActivity(More.class).setup().get();
        more.findViewById(R.id.rekBlackList).performClick();
        BlackList screen = Robolectric.buildActivity(BlackList.class, shadowOf(more).getNextStartedActivity()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.blackListView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小红", ((TextView) row.findViewById(R.id.tvuserName)).getText().toString());
        row.findViewById(R.id.tvRemove).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(EMContactManager.getInstance().getBlackListUsernames().isEmpty());
    }
}
