/*
 * Checks ZDActivity's bill list against Order rows stored for the signed-in user: the first page,
 * loading more, pull to refresh and the empty state. Rows are built from the adapter after the
 * header views, so rows that are off screen can be read too.
 */
package com.meldebex;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobBackend;

import com.meldebex.model.Order;
import com.meldebex.model.UserB;

import org.junit.Test;

public class ZDActivityTest extends ScreenSupport {

    /**
     * Money is an int shown divided by 100, so 2450 shows as 24.50元 and -20000 as -200.00元. Type 1
     * shows 收入 and -1 shows 支出.
     */
    private static void order(String userid, int money, String msg, String type) {
        Order order = new Order();
        order.setUserid(userid);
        order.setMoney(money);
        order.setMsg(msg);
        order.setType(type);
        BmobBackend.put(order);
    }

    private static String text(ListView list, int i, int id) {
        // The position is offset by the header count so that i indexes data rows.
        View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The user's Orders newest first through OrderAdapter, load more, refresh. */
    @Test
    public void bills() {
        String me = signIn(new UserB()).getObjectId();
        // Orders o0 to o24 carry 50 up to 2450 and are followed by one payout. The other user's
        // order must never appear.
        for (int i = 0; i < 25; i++) {
            order(me, 100 * i + 50, "o" + i, "1");
        }
        order(me, -20000, "提现", "-1");
        order("someone", 999, "other", "1");
        ListView list = start(ZDActivity.class, intent(ZDActivity.class)).findViewById(R.id.hot_listview);
        // The first page holds 20 of the user's 26 orders, newest first: the payout, then o24.
        assertEquals(20, rows(list));
        assertEquals("提现", text(list, 0, R.id.msg));
        assertEquals("-200.00元", text(list, 0, R.id.money));
        assertEquals("支出", text(list, 0, R.id.type));
        assertEquals("o24", text(list, 1, R.id.msg));
        assertEquals("24.50元", text(list, 1, R.id.money));
        assertEquals("收入", text(list, 1, R.id.type));
        list.setSelection(15);
        idle();
        int first = list.getFirstVisiblePosition();
        loadMore(list);
        // Loading more keeps the scroll position and appends the remaining six, o5 down to o0.
        assertEquals(first, list.getFirstVisiblePosition());
        assertEquals(26, rows(list));
        assertEquals("o5", text(list, 20, R.id.msg));
        assertEquals("o0", text(list, 25, R.id.msg));
        order(me, 100, "new", "1");
        list.setSelection(0);
        idle();
        // A pull from the top reloads a single page of 20 with the new order first; load more then
        // brings the total to 27.
        pull(list);
        assertEquals(20, rows(list));
        assertEquals("new", text(list, 0, R.id.msg));
        loadMore(list);
        assertEquals(27, rows(list));
        assertEquals("o0", text(list, 26, R.id.msg));
    }

    /** No bills gives 没有数据 and hides the list; a tap on 没有数据 shows the bills come since. */
    @Test
    public void noBills() {
        String me = signIn(new UserB()).getObjectId();
        ZDActivity screen = start(ZDActivity.class, intent(ZDActivity.class));
        ListView list = screen.findViewById(R.id.hot_listview);
        assertEquals("没有数据", toast());
        // With no orders the screen shows 没有数据 and sets the list INVISIBLE.
        assertEquals(View.INVISIBLE, list.getVisibility());
        order(me, 100, "new", "1");
        // Clicking llkong reloads the list and shows the order added after the screen opened.
        screen.findViewById(R.id.llkong).performClick();
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, rows(list));
    }
}
