package com.meldebex.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobBackend;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.Gson;
import com.meldebex.DtActivity;
import com.meldebex.MainActivity;
import com.meldebex.R;
import com.meldebex.ScreenSupport;
import com.meldebex.SettingActivity;
import com.meldebex.ShActivity;
import com.meldebex.TaskActivity;
import com.meldebex.model.AccountMessage;
import com.meldebex.model.PageInfo;
import com.meldebex.model.Task;
import com.meldebex.model.UserB;
import com.meldebex.view.CardView.SwipeFlingAdapterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class FindFragmentTest extends ScreenSupport {

    /** Cards of open tasks in the tutor's subjects, countdown, swipe, placeholder retry, gear. */
    @Test
    public void showsCardsOfOpenTasksInTheTutorsSubjects() {
        // An approved tutor with an Alipay name and two subjects passes the gate, so the deck is
        // shown.
        tutor("tutor", "张三", true, "数学", "英语");
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        View page = page(main);
        SwipeFlingAdapterView cards = page.findViewById(R.id.swipe_view);
        // With no tasks the deck is empty and the llkong placeholder is visible.
        assertEquals(0, cards.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.llkong).getVisibility());

        // These two must not show: "语文" is not one of the tutor's subjects, and state "2" marks a
        // task already taken.
        task("语文", "1", "语文题");
        task("数学", "2", "已接的题");
        // Makes 21 open tasks in the tutor's subjects, one more than the 20 cards the deck loads.
        for (int i = 0; i < 21; i++) {
            task(i % 2 == 0 ? "数学" : "英语", "1", "作业" + i);
        }
        // A tap on the placeholder runs the query again, because these tasks were put in after the
        // first load.
        page.findViewById(R.id.llkong).performClick();
        idle();
        assertEquals("发现20份作业等待批阅", toast());
        assertEquals(20, cards.getAdapter().getCount());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.llkong).getVisibility());
        View top = cards.getSelectedView();
        assertEquals("作业0", text(top, R.id.name));
        assertEquals("杭州", text(top, R.id.city));
        assertEquals("数学", text(top, R.id.education));
        // Every task helper sets the price to 1250, shown as 1250 / 100 = "12.50元". The city comes
        // from the poster.
        assertEquals("12.50元", text(top, R.id.work_year));
        // The countdown on the top card updates as the clock runs; the assertion fixes its text
        // after ten seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("01:20", text(top, R.id.favorite));

        // A drag half the deck's width to the left swipes the top card away, leaving 19 cards with
        // "作业1" on top.
        touch(cards, -cards.getWidth() / 2f);
        assertEquals(19, cards.getAdapter().getCount());
        assertEquals("作业1", text(cards.getSelectedView(), R.id.name));
        // jd reloads the deck, which is back to its 20-card limit.
        page.findViewById(R.id.jd).performClick();
        idle();
        assertEquals(20, cards.getAdapter().getCount());

        page.findViewById(R.id.img_icon).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** No Alipay name, unapproved, or no subjects each block the cards and point the way. */
    @Test
    public void gateBlocksTutorsNotReadyToTakeTasks() {
        // One open task exists, so an empty deck below comes from the gate and not from a lack of
        // tasks.
        task("数学", "1", "作业");
        // A null Alipay name, a name without approval, and approval with no subjects each give
        // their own message, button and target screen.
        gate(tutor("a", null, false, "数学"), "你还没有认证，暂时无法接单！", "马上去认证", ShActivity.class);
        gate(tutor("b", "张三", false, "数学"), "你还没有通过认证，暂时无法接单！", "查看认证进度", ShActivity.class);
        gate(tutor("c", "张三", true), "你还没有设置接单科目，暂时无法接单！", "立刻设置", DtActivity.class);
    }

    /**
     * tutor has already signed the user in, so each call starts a fresh MainActivity for that
     * user.
     */
    private static void gate(UserB user, String message, String button, Class<?> opens) {
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        View page = page(main);
        assertEquals(View.VISIBLE, page.findViewById(R.id.llrz).getVisibility());
        assertEquals(message, text(page, R.id.tv_rz));
        assertEquals(button, text(page, R.id.btn_rz));
        assertEquals(0, ((SwipeFlingAdapterView) page.findViewById(R.id.swipe_view)).getAdapter().getCount());
        page.findViewById(R.id.btn_rz).performClick();
        assertEquals(opens.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** A tap grabs the top card's task and opens it for marking; a task taken meanwhile fails. */
    @Test
    public void tappingACardGrabsItsTask() {
        UserB me = tutor("tutor", "张三", true, "数学");
        Task first = task("数学", "1", "作业A");
        Task second = task("数学", "1", "作业B");
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        SwipeFlingAdapterView cards = page(main).findViewById(R.id.swipe_view);

        // A drag of zero is a tap on the top card, which grabs its task.
        touch(cards, 0);
        assertEquals("接单成功！", toast());
        Task row = BmobBackend.get(Task.class, first.getObjectId());
        // The grab writes state "2" and the tutor's id on the task row.
        assertEquals("2", row.getState());
        assertEquals(me.getObjectId(), row.getJduserid());
        // The task opens in TaskActivity with from "ed", and the deck moves on to the second task.
        Intent opened = nextStarted(main);
        assertEquals(TaskActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ed", opened.getStringExtra("from"));
        assertEquals(first.getObjectId(), ((Task) opened.getSerializableExtra("task")).getObjectId());
        assertEquals("作业B", text(cards.getSelectedView(), R.id.name));

        // Another tutor takes the second task straight in the store, so the deck still shows it as
        // open.
        Task taken = new Task();
        taken.setState("2");
        taken.setJduserid("other");
        taken.update(second.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        // The second grab is refused: no activity starts and the other tutor's claim stays.
        touch(cards, 0);
        assertEquals("抢单失败！", toast());
        assertNull(nextStarted(main));
        assertEquals("other", BmobBackend.get(Task.class, second.getObjectId()).getJduserid());
    }

    /** A task with no page or no poster gets no card; the others still show. */
    @Test
    public void skipsTasksWithoutPageOrPoster() {
        tutor("tutor", "张三", true, "数学");
        Gson gson = new Gson();
        // One task has an empty page list and one has a page but no poster; Gson leaves fields
        // that are not in the JSON as null.
        BmobBackend.put(gson.fromJson("{\"subject\":\"数学\",\"state\":\"1\",\"pagepiclist\":[]}", Task.class));
        BmobBackend.put(gson.fromJson("{\"subject\":\"数学\",\"state\":\"1\",\"pagepiclist\":[{\"pageurl\":\"p.png\"}]}", Task.class));
        task("数学", "1", "作业");
        SwipeFlingAdapterView cards = page(start(MainActivity.class, intent(MainActivity.class))).findViewById(R.id.swipe_view);
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals("作业", text(cards.getSelectedView(), R.id.name));
    }

    /** The grab goes through when its reply comes after the user has left the screen. */
    @Test
    public void grabReplyAfterLeaving() {
        UserB me = tutor("tutor", "张三", true, "数学");
        Task task = task("数学", "1", "作业A");
        // A controller is kept so the activity can be paused, stopped and destroyed while the grab
        // is still pending.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        idle();
        SwipeFlingAdapterView cards = page(main.get()).findViewById(R.id.swipe_view);
        // Calls onItemClicked directly, without idling, so the reply is still queued when the
        // activity goes.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) {
                ((FindFragment) f).onItemClicked(null, cards.getSelectedView(), cards.getAdapter().getItem(0));
            }
        }
        // The pending reply runs only after destroy; the task must still end up claimed by this
        // tutor.
        main.pause().stop().destroy();
        idle();
        assertEquals(me.getObjectId(), BmobBackend.get(Task.class, task.getObjectId()).getJduserid());
    }

    /**
     * An empty subject list is stored as null and not as an empty list; the no-subject gate case
     * relies on this.
     */
    private static UserB tutor(String name, String zfbName, boolean auth, String... subjects) {
        UserB user = new UserB();
        user.setUsername(name);
        AccountMessage account = new AccountMessage();
        account.setZfbName(zfbName);
        account.setAuth(auth);
        user.setAccountMessage(account);
        user.setListSubject(subjects.length == 0 ? null : new ArrayList<>(Arrays.asList(subjects)));
        return signIn(user);
    }

    /**
     * Every task gets its own poster with the city "杭州", price 1250, and one page whose file name
     * is built from the content.
     */
    private static Task task(String subject, String state, String content) {
        UserB poster = new UserB();
        poster.setCity("杭州");
        BmobBackend.put(poster);
        Task task = new Task();
        task.setSubject(subject);
        task.setState(state);
        task.setContent(content);
        task.setPrice(1250);
        task.setUserB(poster);
        task.setPagepiclist(new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "{\"pageurl\":\"http://api.upload.example/files/" + content + ".png\"}", PageInfo.class))));
        BmobBackend.put(task);
        return task;
    }

    /**
     * Returns the FindFragment's root view, or null if MainActivity has not added that fragment.
     */
    private static View page(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Falls back to the hint when the text is empty. With no hint, String.valueOf gives "null", so
     * an assertion on such a view fails clearly.
     */
    private static String text(View card, int id) {
        TextView view = card.findViewById(id);
        return view.getText().length() > 0 ? view.getText().toString() : String.valueOf(view.getHint());
    }

    /**
     * dx 0 sends a tap at the top card's centre; any other value drags in two equal steps and
     * releases at x + dx. All the events share one timestamp.
     */
    private static void touch(View view, float dx) {
        View top = ((SwipeFlingAdapterView) view).getSelectedView();
        float x = top.getLeft() + top.getWidth() / 2f, y = top.getTop() + top.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Idles, so the swipe or grab and the backend reply have finished before the caller
        // asserts.
        idle();
    }
}
