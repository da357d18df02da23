package com.ralvolia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.ralvolia.model.MLUser;
import com.ralvolia.ui.Login;
import com.ralvolia.ui.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 3: a screen built on @ContentView/@ViewInject/@OnClick, run by the view injection stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewInjectionTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void loginScreenLogsInFromItsInjectedViews() throws Exception {
        MLUser user = TestSupport.signUpAndLogIn("13800000011", "secret1", "小红", 0, 1);
        MLUser.logOut();
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) screen.findViewById(R.id.etMobile)).setText("13800000011");
        ((EditText) screen.findViewById(R.id.etPassword)).setText("secret1");
        screen.findViewById(R.id.btnLogin).performClick();
        TestSupport.idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertEquals(user.getObjectId(), EMChatManager.getInstance().getCurrentUser());
    }
}
