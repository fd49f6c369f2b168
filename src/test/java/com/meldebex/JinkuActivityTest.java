/*
 * Exercises the wallet screen, whose balance is the sum of the signed-in user's orders, stored in
 * fen and shown in yuan with two decimals. Tests seed orders, open the screen, type an amount and
 * tap withdraw, then read the toast and the stored orders. A successful withdrawal is saved as a
 * negative order and lowers the shown balance. Every refusal leaves both unchanged.
 */
package com.meldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.bmob.v3.BmobBackend;

import com.meldebex.model.Order;
import com.meldebex.model.UserB;

import org.junit.Test;

public class JinkuActivityTest extends ScreenSupport {

    /**
     * Amounts are in hundredths of a yuan, so 15000 is shown as 150.00.
     */
    private static void order(String userid, int fen) {
        Order order = new Order();
        order.setUserid(userid);
        order.setMoney(fen);
        BmobBackend.put(order);
    }

    private static String withdraw(JinkuActivity screen, String yuan) {
        screen.et_tkje.setText(yuan);
        screen.btn_tx.performClick();
        idle();
        return toast();
    }

    /** Wallet balance, bill icon, a withdrawal. */
    @Test
    public void showsBalanceAndWithdraws() {
        UserB user = signIn(new UserB());
        order(user.getObjectId(), 15000);
        order(user.getObjectId(), 10050);
        order("someoneElse", 99900);
        JinkuActivity screen = start(JinkuActivity.class, intent(JinkuActivity.class));
        // 15000 + 10050 fen = 25050, shown as 250.50. The other user's order is not counted.
        assertEquals("250.50", screen.tv_yue.getText().toString());

        screen.img_icon.performClick();
        assertEquals(ZDActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        assertEquals("提款申请成功！", withdraw(screen, "200"));
        // Index 3 is the row saved after the three seeded orders. The 200 yuan withdrawal is
        // stored as -20000 fen.
        assertEquals(-20000, (int) BmobBackend.all(Order.class).get(3).getMoney());
        assertEquals("50.50", screen.tv_yue.getText().toString());
    }

    /** A second tap while a withdrawal is being saved cannot save a second order. */
    @Test
    public void secondTapWaitsForTheFirstWithdrawal() {
        UserB user = signIn(new UserB());
        order(user.getObjectId(), 30000);
        JinkuActivity screen = start(JinkuActivity.class, intent(JinkuActivity.class));
        screen.et_tkje.setText("200");
        screen.btn_tx.performClick();
        // The button stays disabled until the save answers on the main looper, so a second tap
        // cannot start another save.
        assertFalse(screen.btn_tx.isEnabled());
        idle();
        assertTrue(screen.btn_tx.isEnabled());
        // After the first withdrawal the balance is 100.00, which is below the 200 floor.
        assertEquals("余额不足200元", withdraw(screen, "200"));
        assertEquals(2, BmobBackend.all(Order.class).size());
    }

    /** Each refused withdrawal keeps the wallet as it was. */
    @Test
    public void refusesWithdrawalsBreakingTheRules() {
        UserB user = signIn(new UserB());
        order(user.getObjectId(), 19999);
        JinkuActivity screen = start(JinkuActivity.class, intent(JinkuActivity.class));
        // A balance of 199.99 is below the 200 floor, and that balance check answers before the
        // amount is judged.
        assertEquals("余额不足200元", withdraw(screen, "100"));

        order(user.getObjectId(), 10001);
        screen = start(JinkuActivity.class, intent(JinkuActivity.class));
        assertEquals("提现金额不能为空", withdraw(screen, ""));
        assertEquals("余额不能小于提款金额", withdraw(screen, "301"));
        assertEquals("提款金额不能小于200元", withdraw(screen, "199"));
        // In fen this is 4294987300. Wrapped to 32 bits it would be 20004 fen, or 200.04 yuan,
        // which would pass. The refusal shows the amount is compared without wrapping.
        assertEquals("余额不能小于提款金额", withdraw(screen, "42949873"));
        assertEquals("请输入正确的提现金额", withdraw(screen, "99999999999"));
        assertEquals(2, BmobBackend.all(Order.class).size());
        assertEquals("300.00", screen.tv_yue.getText().toString());
    }
}
