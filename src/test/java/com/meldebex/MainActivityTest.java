/*
 * Covers the main screen: its three-page pager driven by a radio group, the two services it
 * starts, the double-back exit, and the dialog shown for a push message passed in its start
 * intent. Every test signs a user in first and then starts the screen through the shared helpers.
 * Push messages are built from JSON with Gson and handed over under the "pushmsg" extra. The
 * dialog's positive button decides whether another activity is opened.
 */
package com.meldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldebex.model.PushMsg;
import com.meldebex.model.UserB;
import com.meldebex.view.fragment.FindFragment;
import com.meldebex.view.fragment.MsgFragment;
import com.meldebex.view.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends ScreenSupport {

    /**
     * A full-width drag from 10 px inside the right edge to the left edge, in ten 5 ms steps. On a
     * 480 px wide pager the moves go to 423, 376 and so on down to 0.
     */
    private static void swipe(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() - 10;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 5, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 55, MotionEvent.ACTION_UP, 0, y, 0));
        idle();
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private MainActivity withPush(String json) {
        signIn(new UserB());
        // Gson fills only the fields present in the JSON, and the rest keep their defaults.
        PushMsg msg = new Gson().fromJson(json, PushMsg.class);
        return start(MainActivity.class, intent(MainActivity.class).putExtra("pushmsg", msg));
    }

    /** Three pages on a no-swipe pager switched by the radio group; both services start. */
    @Test
    public void tabsAndServices() {
        signIn(new UserB());
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        ViewPager pager = main.findViewById(R.id.hot_viewpager);
        RadioGroup menu = main.findViewById(R.id.main_rgp_menu);
        assertEquals(3, pager.getAdapter().getCount());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof FindFragment);
        assertTrue(pages.getItem(1) instanceof MsgFragment);
        assertTrue(pages.getItem(2) instanceof UserFragment);
        assertEquals(0, pager.getCurrentItem());
        // The radio buttons map to pages by position: the third child selects page 2.
        menu.getChildAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        menu.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        // The pager stays on page 1 after a full drag, so swiping does not change pages and only
        // the radio group does.
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        // Started services are popped in start order, so PushMsgService must be started before
        // NoKillService.
        assertEquals(PushMsgService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(NoKillService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    /** Back once shows the hint and stays, twice within 2 s finishes. */
    @Test
    public void backTwiceExits() {
        signIn(new UserB());
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        back(main);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // The clock is not advanced between the two presses, so the second press falls inside the
        // 2 s window.
        back(main);
        assertTrue(main.isFinishing());
    }

    /** A type "1" push shows a dialog whose 查看 opens the solution in TaskedActivity. */
    @Test
    public void solutionPushOpensTasked() {
        // The type field picks the dialog, and data becomes the rightid extra of the opened
        // screen.
        MainActivity main = withPush("{\"type\":\"1\",\"title\":\"有追问\",\"conMsg\":\"请查看\",\"data\":\"r1\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog message comes from the conMsg field, not from the title.
        assertEquals("请查看", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("查看", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = nextStarted(main);
        assertEquals(TaskedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("view", next.getStringExtra("from"));
        assertEquals("r1", next.getStringExtra("rightid"));
    }

    /** A type "888" push shows a dialog that 关闭 just closes. */
    @Test
    public void noticePushCloses() {
        MainActivity main = withPush("{\"type\":\"888\",\"title\":\"公告\",\"conMsg\":\"维护\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("维护", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("关闭", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Nothing is started, so closing the dialog is the button's only effect.
        assertEquals(null, nextStarted(main));
    }
}
