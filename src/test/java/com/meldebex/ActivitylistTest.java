/*
 * Robolectric tests for Activitylist. They seed tasks into the backend, open the screen with a
 * from extra, and check the tabbed lists, the row texts and what a tap starts. The helpers share
 * the screen field: open signs in and seeds, tab selects a page and returns its list, and row
 * builds a row view past the list's header rows. Paging, tab switches while a query is pending,
 * and refresh after a change on the backend are checked against the same backend.
 */
package com.meldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobBackend;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.Gson;
import com.meldebex.model.Task;
import com.meldebex.model.UserB;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;

import java.time.Duration;

public class ActivitylistTest extends ScreenSupport {

    private Activitylist screen;

    /**
     * Builds the Task from JSON so that price can be given as a raw number or null; content is c
     * plus the state, so state 3 gives c3.
     */
    private static void task(String jduserid, String state, String price) {
        BmobBackend.put(new Gson().fromJson("{\"jduserid\":\"" + jduserid + "\",\"state\":\"" + state + "\",\"price\":" + price
                + ",\"subject\":\"数学\",\"content\":\"c" + state + "\",\"pagepiclist\":[{\"pageurl\":\"p.jpg\"}]}", Task.class));
    }

    private void open(String from) {
        String me = signIn(new UserB()).getObjectId();
        // Five tasks for the signed-in user, one per state, plus one for another user that no tab
        // should list.
        task(me, "2", "1250");
        task(me, "3", "null");
        task(me, "4", "800");
        task(me, "5", "800");
        task(me, "0", "800");
        task("someone", "3", "800");
        screen = start(Activitylist.class, intent(Activitylist.class).putExtra("from", from));
    }

    private ListView tab(int position) {
        ((SmartTabLayout) screen.findViewById(R.id.viewpagertab)).getTabAt(position).performClick();
        idle();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The fragment comes from the pager's adapter, so the list checked belongs to the selected
        // page and not to another one.
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position).getView().findViewById(R.id.hot_listview);
    }

    private static View row(ListView list, int i) {
        // Skips the header rows, so i counts data rows; getView builds a fresh row each time.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Title from "from"; tabs filter the user's tasks by state; taps open TaskActivity or toast. */
    @Test
    public void myTasks() {
        open("我的作业单");
        assertEquals("我的作业单", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        ListView all = tab(0);
        // Only the user's five tasks appear; the other user's task is left out.
        assertEquals(5, rows(all));
        ListView checking = tab(2);
        // Tab 2 holds only the state 3 task.
        assertEquals(1, rows(checking));
        assertEquals("c3", text(row(checking, 0), R.id.tv_biao_ti));
        row(checking, 0).findViewById(R.id.all).performClick();
        Intent next = nextStarted(screen);
        assertEquals(TaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("待验收", next.getStringExtra("from"));
        assertEquals("c3", ((Task) next.getSerializableExtra("task")).getContent());
        // Rows in the all tab follow seeding order: state 2, 3, 4, 5, 0. Both the tab 3 row and
        // the all tab's state 2 row pass ed.
        row(tab(3), 0).findViewById(R.id.all).performClick();
        assertEquals("ed", nextStarted(screen).getStringExtra("from"));
        all = tab(0);
        row(all, 0).findViewById(R.id.all).performClick();
        assertEquals("ed", nextStarted(screen).getStringExtra("from"));
        // The state 3 task tapped from the all tab passes 全部, where tab 2 passed 待验收.
        row(all, 1).findViewById(R.id.all).performClick();
        assertEquals("全部", nextStarted(screen).getStringExtra("from"));
        // The state 5 task starts nothing and only shows a toast.
        row(all, 3).findViewById(R.id.all).performClick();
        assertNull(nextStarted(screen));
        assertEquals("订单已完成！", toast());
    }

    /** A pull restarts paging, so load-more then brings the tasks past the first page. */
    @Test
    public void refreshRestartsPaging() {
        String me = signIn(new UserB()).getObjectId();
        // Twenty-three tasks: one page of 20 plus 3 more.
        for (int i = 0; i < 23; i++) {
            task(me, "2", "800");
        }
        screen = start(Activitylist.class, intent(Activitylist.class).putExtra("from", "我的作业单"));
        ListView all = tab(0);
        assertEquals(20, rows(all));
        // After the pull, an offline load-more must fail with a toast and leave paging able to try
        // again.
        pull(all);
        BmobBackend.setOffline(true);
        loadMore(all);
        assertEquals("查询失败，请稍后重试！", toast());
        BmobBackend.setOffline(false);
        // Scrolling first lets the test check that load-more keeps the scroll position.
        all.setSelection(15);
        idle();
        int first = all.getFirstVisiblePosition();
        loadMore(all);
        assertEquals(23, rows(all));
        // A first position above zero makes the position check below meaningful.
        assertTrue(first > 0);
        assertEquals(first, all.getFirstVisiblePosition());
    }

    /** Leaving a tab within two seconds of a pull, and while its query is out. */
    @Test
    public void leaveTabsEarly() {
        open("我的作业单");
        pull(tab(0));
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Jumps from tab 0 to 3 to 5 without animation while the pull's query may still be
        // pending.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(5, false);
        // Advances the main looper two seconds so that delayed work from the pull runs after the
        // switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, rows(tab(5)));
    }

    /** 我申诉的信息 opens on the 申诉中 tab with only the appealed task. */
    @Test
    public void appealsOpenOnTheirTab() {
        open("我申诉的信息");
        // Opening from 我申诉的信息 selects page 5 directly.
        assertEquals(5, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        ListView appeals = tab(5);
        assertEquals(1, rows(appeals));
        assertEquals("c0", text(row(appeals, 0), R.id.tv_biao_ti));
        Task settled = new Task();
        // Moves the appealed task to state 5 on the backend without the list knowing; the empty
        // callback ignores the result.
        settled.setState("5");
        settled.update(((Task) appeals.getItemAtPosition(appeals.getHeaderViewsCount())).getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        idle();
        // Only a new query sees the change, so the row is gone after the pull.
        pull(appeals);
        assertEquals(0, rows(appeals));
    }

    /** TaskAdapter's state labels and prices (cents as 元, none as 月结). */
    @Test
    public void labelsAndPrices() {
        open("我的作业单");
        ListView all = tab(0);
        // Rows follow seeding order: states 2, 3, 4, 5 and 0, with prices 1250, null, 800, 800 and
        // 800.
        assertEquals("已接单", text(row(all, 0), R.id.id_from));
        assertEquals("12.50元", text(row(all, 0), R.id.yusuan));
        assertEquals("待验收", text(row(all, 1), R.id.id_from));
        assertEquals("月结", text(row(all, 1), R.id.yusuan));
        assertEquals("有追问", text(row(all, 2), R.id.id_from));
        assertEquals("已完成", text(row(all, 3), R.id.id_from));
        assertEquals("被申诉", text(row(all, 4), R.id.id_from));
    }
}
