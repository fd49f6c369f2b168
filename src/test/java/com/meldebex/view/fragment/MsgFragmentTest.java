/*
 * Robolectric tests of MsgFragment, the second tab of MainActivity, which lists the signed-in
 * user's PushMsg rows. Rows are put into the BmobBackend store, the tab is opened, and the
 * ListView is read through helpers that skip header rows. The tests cover paging with load-more
 * and pull-to-refresh, a failed load, row taps and deletion, the empty state, and leaving while a
 * refresh is still pending.
 */
package com.meldebex.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.bmob.v3.BmobBackend;

import com.google.gson.Gson;
import com.meldebex.MainActivity;
import com.meldebex.R;
import com.meldebex.ScreenSupport;
import com.meldebex.TaskedActivity;
import com.meldebex.model.PushMsg;
import com.meldebex.model.UserB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MsgFragmentTest extends ScreenSupport {

    /**
     * Kept by open, so a test can pause, stop and destroy the activity.
     */
    private ActivityController<MainActivity> host;
    private MainActivity main;

    /**
     * Each message's data is "r-" plus its title, so the extra that is opened can be checked
     * against the title.
     */
    private static PushMsg put(String to, String type, String title) {
        PushMsg msg = new Gson().fromJson("{\"to\":\"" + to + "\",\"type\":\"" + type + "\",\"title\":\""
                + title + "\",\"data\":\"r-" + title + "\"}", PushMsg.class);
        BmobBackend.put(msg);
        return msg;
    }

    /**
     * Clicks the tab at index 1 and idles, so the fragment's first query has finished before the
     * list is returned.
     */
    private ListView open() {
        host = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        idle();
        main = host.get();
        ((RadioGroup) main.findViewById(R.id.main_rgp_menu)).getChildAt(1).performClick();
        idle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MsgFragment) {
                return f.getView().findViewById(R.id.hot_listview);
            }
        }
        return null;
    }

    /**
     * Positions count from the first data row: the header views are skipped.
     */
    private static String title(ListView list, int i) {
        return ((PushMsg) list.getItemAtPosition(i + list.getHeaderViewsCount())).getTitle();
    }

    /**
     * Builds a fresh row view with no convertView to recycle, so clicks go to the listeners that
     * the adapter set on that view.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** The user's messages newest first, 20 a page, load more, refresh. */
    @Test
    public void pagesOfMessages() {
        String me = signIn(new UserB()).getObjectId();
        for (int i = 0; i < 25; i++) {
            put(me, "0", "m" + i);
        }
        put("someone", "0", "other");
        ListView list = open();
        // There are 25 own messages newest first, so the first page runs from m24 down to m5;
        // "other" is sent to someone else and never shows.
        assertEquals(20, rows(list));
        assertEquals("m24", title(list, 0));
        assertEquals("m5", title(list, 19));
        // A load-more while offline fails with a toast and leaves the 20 rows as they were.
        BmobBackend.setOffline(true);
        loadMore(list);
        assertEquals("查询失败，请稍后重试！", toast());
        BmobBackend.setOffline(false);
        // Loading more must keep the first visible position, so the list does not jump after rows
        // are added.
        list.setSelection(15);
        idle();
        int first = list.getFirstVisiblePosition();
        loadMore(list);
        assertEquals(25, rows(list));
        assertTrue(first > 0);
        assertEquals(first, list.getFirstVisiblePosition());
        assertEquals("m0", title(list, 24));
        // A pull refresh goes back to page one: 20 rows again, with the new m25 on top.
        put(me, "0", "m25");
        list.setSelection(0);
        idle();
        pull(list);
        assertEquals(20, rows(list));
        assertEquals("m25", title(list, 0));
    }

    /** Leaving the screen within two seconds of a pull. */
    @Test
    public void leaveAfterAPull() {
        // With no assertion, this test passes when the work still pending two seconds after
        // destroy runs without throwing.
        put(signIn(new UserB()).getObjectId(), "0", "m");
        pull(open());
        host.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** 删除 deletes the message on the server; only a type "1" row opens its solution. */
    @Test
    public void rowActions() {
        String me = signIn(new UserB()).getObjectId();
        // Newest first, so row 0 is "b" (type "1") and row 1 is "a" (type "0").
        put(me, "0", "a");
        PushMsg b = put(me, "1", "b");
        ListView list = open();
        row(list, 1).findViewById(R.id.all).performClick();
        assertNull(nextStarted(main));
        row(list, 0).findViewById(R.id.all).performClick();
        Intent next = nextStarted(main);
        assertEquals(TaskedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("view", next.getStringExtra("from"));
        // The solution screen gets the message's data as "rightid", in "view" mode.
        assertEquals("r-b", next.getStringExtra("rightid"));
        // id_from on row 0 deletes "b" on the server, and only "a" is left in the store.
        row(list, 0).findViewById(R.id.id_from).performClick();
        idle();
        assertEquals("删除成功！", toast());
        assertNull(BmobBackend.get(PushMsg.class, b.getObjectId()));
        assertEquals(1, BmobBackend.all(PushMsg.class).size());
    }

    /** No messages gives 没有数据 and hides the list; a tap on 没有数据 shows the messages come since. */
    @Test
    public void emptyList() {
        String me = signIn(new UserB()).getObjectId();
        ListView list = open();
        // An empty first load gives the toast and makes the list invisible.
        assertTrue(ShadowToast.showedToast("没有数据"));
        assertEquals(View.INVISIBLE, list.getVisibility());
        // llkong is found through the list's parent, so the tap runs a new query that finds the
        // message put in since.
        put(me, "0", "m");
        ((View) list.getParent()).findViewById(R.id.llkong).performClick();
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, rows(list));
    }
}
