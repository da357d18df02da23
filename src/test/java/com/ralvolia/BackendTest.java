/*
 * Checks that a gift priced above the giver's balance is refused on the real gift store screen.
 * The giver holds 1, picks a gift costing 100 and confirms. The test then expects the
 * insufficient-balance toast, no gift record, and the balance still at 1.
 */
package com.ralvolia;

import static com.ralvolia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ralvolia.model.MLGift;
import com.ralvolia.model.MLUser;
import com.ralvolia.ui.GiftStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The cloud backend as the app's own classes use it. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void giftAboveBalanceIsRefused() throws Exception {
        MLUser receiver = signUpAndLogIn("13800000003", "secret3", "收礼人", 1, 0);
        MLUser giver = signUpAndLogIn("13800000004", "secret4", "送礼人", 0, 1);
        MLGift gift = new MLGift();
        gift.setName("玫瑰");
        gift.setPrice(100);
        gift.setPriority(1);
        save(gift);
        // The store opens with the receiver's nickname and id. The saved gift is the only one, so
        // clicking position 0 selects the one priced at 100.
        GiftStore store = start(GiftStore.class, new Intent().putExtra("nickName", "收礼人").putExtra("toUserId", receiver.getObjectId()));
        ((ListView) store.findViewById(R.id.content_view)).performItemClick(null, 0, 0);
        latestDialog().findViewById(R.id.btn_pos).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("余额不足"));
        assertEquals(0, all("MLGiftRecord").size());
        assertEquals(1.0, user(giver.getObjectId()).getBalance(), 0);
    }
}
