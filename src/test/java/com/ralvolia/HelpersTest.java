package com.ralvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ralvolia.chatlib.utils.PicassoSquare;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile score that the lover application (Identification) rests on; the chat avatars' corner rounding. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void profileScoreTakesFourPointsPerMissingItem() throws Exception {
        MLUser user = TestSupport.signUpAndLogIn("13800000021", "secret1", "小明", 0, 1);
        // only the nickname and gender: 15 items and 8 photos missing
        assertEquals(8, UserHelper.getProfileScore(0));
        assertEquals(40, UserHelper.getProfileScore(8));
        user.setBirthday(new Date(0));
        user.setHeight(170); // height, weight and figure are one item
        user.setIntro("你好");
        user.setJob("教师");
        user.setLocationCity("上海");
        user.setBelong("上海");
        user.setLike("看书");
        user.setHasVoice(true);
        for (String key : new String[] { MLUser.likeTagsKey, MLUser.dislikeTagsKey, MLUser.languageKey,
                MLUser.willingTagsKey, MLUser.calledTagsKey, MLUser.callTagsKey }) {
            user.put(key, List.of("一"));
        }
        assertEquals(96, UserHelper.getProfileScore(8)); // only the avatar is missing
        assertEquals(100, UserHelper.getProfileScore(10)); // photos beyond 8 add, capped at 100
    }

    /** Rounding a chat avatar keeps a copy under its user's folder only when it names the user. */
    @Test
    public void avatarRoundedWithoutAUserKeepsNoCopy() {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        new PicassoSquare().transform(Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888));
        assertFalse(new File(files, "null").exists());
        new PicassoSquare("u1", "http://files/a.jpg").transform(Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888));
        assertTrue(new File(files, "u1/a.jpg").exists());
    }
}
