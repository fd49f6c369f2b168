/*
 * Exercises TaskActivity, which shows a task's page pictures one at a time on seatTableView, where
 * taps place marks. With from set to ed, zq1 adds a right mark and cw1 adds a wrong mark that
 * needs a solution picture passed to TaskedActivity. id_next moves to the next page, and on the
 * last page it submits an Answer after a confirm dialog. Any other from value browses a stored
 * Answer instead. The static helpers build served pictures, tasks, pages and marks, turn grid
 * cells into touches, and poll the paused looper; TaskedActivityTest reuses them.
 */
package com.meldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobBackend;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import cn.finalteam.galleryfinal.GalleryPickActivity;

import com.google.gson.Gson;
import com.meldebex.model.Answer;
import com.meldebex.model.PageInfo;
import com.meldebex.model.PointInfo;
import com.meldebex.model.RightAnswer;
import com.meldebex.model.Task;
import com.meldebex.model.UserB;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

public class TaskActivityTest extends ScreenSupport {

    @Before
    public void pauseFrames() {
        // Frames are paused so drawing advances only with the main looper clock, which tap and
        // await move explicitly.
        ShadowChoreographer.setPaused(true);
    }

    /** The page becomes a grid; a right mark, and a wrong mark carrying the solution picked for it. */
    @Test
    public void marksAPageRightAndWrongWithASolution() throws Exception {
        signIn(new UserB());
        // task() stores a task in state 2 with one 400x800 page.
        Task task = task(7, served("p1.png", 400, 800));
        TaskActivity screen = start(TaskActivity.class, intent(TaskActivity.class).putExtra("task", task).putExtra("from", "ed"));
        // Pages load asynchronously, so the title is awaited before any tap is made.
        await(() -> text(screen, R.id.txt_title).equals("正在批阅1/1"));
        assertEquals("提交", text(screen, R.id.id_next));

        tap(screen.seatTableView, 2, 3);
        // A tap on an empty cell shows the piz panel, where zq1 or cw1 chooses the mark type.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.piz).getVisibility());
        screen.findViewById(R.id.zq1).performClick();
        tap(screen.seatTableView, 5, 1);
        screen.findViewById(R.id.cw1).performClick();
        // A wrong mark is not complete on its own: the screen asks for a solution picture and
        // shows llpz.
        assertEquals("错误题目，请添加解答图片！", toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llpz).getVisibility());

        // This file is the gallery's position 0, so its path must come back as picpath in the
        // intent for TaskedActivity.
        File photo = image(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), 300, 500);
        screen.findViewById(R.id.tv_xc).performClick();
        Robolectric.buildActivity(GalleryPickActivity.class, nextStarted(screen)).setup().get()
                .getListView().performItemClick(null, 0, 0);
        Intent solution = nextStarted(screen);
        assertEquals(TaskedActivity.class.getName(), solution.getComponent().getClassName());
        assertEquals("ed", solution.getStringExtra("from"));
        assertEquals(photo.getAbsolutePath(), solution.getStringExtra("picpath"));
        assertEquals(task.getObjectId(), ((Task) solution.getSerializableExtra("task")).getObjectId());
        // Stands in for TaskedActivity finishing. The returned rightanswerid is stored on the
        // pending wrong mark.
        shadowOf(screen).receiveResult(solution, Activity.RESULT_OK, new Intent().putExtra("rightanswerid", "sol1"));

        List<PointInfo> marks = screen.seatTableView.getpointlist();
        assertEquals(2, marks.size());
        // Marks keep tap order: the right mark is type 1 and the wrong one is type 0. On a 400x800
        // page the fractions are row/20 and column/10, so cell (2,3) gives 0.1 and 0.3.
        assertMark(marks.get(0), "1", 2 / 20.0, 3 / 10.0);
        assertMark(marks.get(1), "0", 5 / 20.0, 1 / 10.0);
        assertEquals("sol1", marks.get(1).getRightAnswerid());
    }

    /** No page goes on without a mark; the last page's 提交 saves one RightAnswer a page and closes the task. */
    @Test
    public void eachPageNeedsAMarkAndTheLastOneSubmits() throws Exception {
        UserB me = signIn(new UserB());
        // The second page is half the size, so its marks use different fractions.
        String p1 = served("p1.png", 400, 800), p2 = served("p2.png", 200, 400);
        Task task = task(7, p1, p2);
        TaskActivity screen = start(TaskActivity.class, intent(TaskActivity.class).putExtra("task", task).putExtra("from", "ed"));
        await(() -> text(screen, R.id.txt_title).equals("正在批阅1/2"));
        TextView next = screen.findViewById(R.id.id_next);

        next.performClick();
        // id_next on a page with no mark is refused, and the title shows the page did not change.
        assertEquals("当前页面未批改！全对请加正确标记！", toast());
        assertEquals("正在批阅1/2", text(screen, R.id.txt_title));
        tap(screen.seatTableView, 0, 0);
        screen.findViewById(R.id.zq1).performClick();
        next.performClick();
        await(() -> text(screen, R.id.txt_title).equals("正在批阅2/2"));
        assertEquals("提交", next.getText().toString());
        next.performClick();
        assertEquals("当前页面未批改！全对请加正确标记！", toast());
        // The same check runs on the last page before any confirm dialog is built.
        assertNull(ShadowDialog.getLatestDialog());

        tap(screen.seatTableView, 9, 4);
        screen.findViewById(R.id.zq1).performClick();
        next.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The submit runs in the background, and the button reading 已提交 marks its end.
        await(() -> next.getText().toString().equals("已提交"));
        assertEquals("提交成功", toast());
        List<Answer> answers = BmobBackend.all(Answer.class);
        assertEquals(1, answers.size());
        Answer answer = answers.get(0);
        assertEquals(Integer.valueOf(7), answer.getTaskid());
        assertEquals(me.getObjectId(), answer.getUserB().getObjectId());
        // The Answer holds one RightAnswer per page, in page order, each carrying that page's
        // marks.
        List<RightAnswer> pages = answer.getRightAnswers();
        assertEquals(2, pages.size());
        assertEquals(p1, pages.get(0).getPageurl());
        assertEquals(p2, pages.get(1).getPageurl());
        assertMark(pages.get(0).getPointInfos().get(0), "1", 0.0, 0.0);
        // Page 2 is 200x400, so cell (9,4) gives 9/10 and 4/5 instead of the 400x800 fractions /20
        // and /10.
        assertMark(pages.get(1).getPointInfos().get(0), "1", 9 / 10.0, 4 / 5.0);
        assertEquals(1, pages.get(1).getPointInfos().size());
        // The task moves to state 3 and records the Answer's objectId.
        Task row = BmobBackend.get(Task.class, task.getObjectId());
        assertEquals("3", row.getState());
        assertEquals(answer.getObjectId(), row.getAnswerobjid());
    }

    /** A failed 提交 says so and leaves the screen unsubmitted; pressing it again saves each page once. */
    @Test
    public void aFailedSubmitIsShownAndEachPageIsSavedOnce() throws Exception {
        signIn(new UserB());
        Task task = task(7, served("p1.png", 400, 800));
        TaskActivity screen = start(TaskActivity.class, intent(TaskActivity.class).putExtra("task", task).putExtra("from", "ed"));
        await(() -> text(screen, R.id.txt_title).equals("正在批阅1/1"));
        TextView next = screen.findViewById(R.id.id_next);
        tap(screen.seatTableView, 2, 3);
        screen.findViewById(R.id.zq1).performClick();
        next.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // With the backend offline the save fails, and id_next stays 提交 so the user can press it
        // again.
        BmobBackend.setOffline(true);
        next.performClick();
        confirm();
        assertTrue(toast().startsWith("提交失败!"));
        assertEquals("提交", next.getText().toString());

        BmobBackend.setOffline(false);
        task.delete(new UpdateListener() { // the Answer saves, the task update after it finds no row
            @Override
            public void done(BmobException e) {
            }
        });
        // The second failure's message is shown as the toast, so it ends with the backend's object
        // not found text.
        next.performClick();
        confirm();
        assertTrue(toast().endsWith("object not found."));
        assertEquals("提交", next.getText().toString());
        // The failed offline attempt leaves nothing behind in the later save, so the single page
        // appears only once.
        assertEquals(1, BmobBackend.all(Answer.class).get(0).getRightAnswers().size());
    }

    /** Another "from" shows the saved Answer page by page; a wrong mark opens its solution. */
    @Test
    public void browsesTheSavedAnswerPageByPage() throws Exception {
        signIn(new UserB());
        String p1 = served("p1.png", 400, 800), p2 = served("p2.png", 400, 800);
        Task task = task(7, p1, p2);
        Answer answer = new Answer();
        answer.setTaskid(7);
        // Through mark(), the wrong mark's data, yyurl and rightAnswerid all hold sol1.
        answer.setRightAnswers(new ArrayList<>(Arrays.asList(
                page(p1, mark("1", 2, 3, null), mark("0", 4, 1, "sol1")), page(p2, mark("1", 0, 0, null)))));
        BmobBackend.put(answer);
        // A from other than ed selects browsing, and the title uses 正在浏览.
        TaskActivity screen = start(TaskActivity.class, intent(TaskActivity.class).putExtra("task", task).putExtra("from", "待验收"));
        await(() -> text(screen, R.id.txt_title).equals("正在浏览1/2"));
        assertEquals(2, screen.seatTableView.getpointlist().size());

        // Tapping the wrong mark's cell opens its solution with from set to view and rightid set
        // to its id.
        tap(screen.seatTableView, 4, 1);
        Intent solution = nextStarted(screen);
        assertEquals(TaskedActivity.class.getName(), solution.getComponent().getClassName());
        assertEquals("view", solution.getStringExtra("from"));
        assertEquals("sol1", solution.getStringExtra("rightid"));

        TextView next = screen.findViewById(R.id.id_next);
        next.performClick();
        await(() -> text(screen, R.id.txt_title).equals("正在浏览2/2"));
        // On the last page id_next reads 关闭 and closes the screen instead of submitting.
        assertEquals("关闭", next.getText().toString());
        assertEquals(1, screen.seatTableView.getpointlist().size());
        next.performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Accepts the latest dialog and waits until it has closed, so the toast and button read
     * afterwards follow the submit.
     */
    private static void confirm() throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !dialog.isShowing());
    }

    /**
     * The returned URL ends in the same name as the file written under the cache's uploads
     * directory, which is where the tests compare uploaded bytes.
     */
    public static String served(String name, int width, int height) throws IOException {
        image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "uploads/" + name), width, height);
        return "http://api.upload.example/files/" + name;
    }

    /**
     * Writes a white bitmap as PNG when the name ends in .png and as JPEG otherwise, at quality
     * 90. Missing parent directories are created first.
     */
    public static File image(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Stores a poster user and then a task owned by it in state 2, with one PageInfo per URL in
     * argument order; each PageInfo is parsed by Gson from a pageurl object.
     */
    public static Task task(int taskid, String... pages) {
        UserB poster = new UserB();
        BmobBackend.put(poster);
        Task task = new Task();
        task.setTaskid(taskid);
        task.setState("2");
        task.setUserB(poster);
        task.setPagepiclist(new ArrayList<PageInfo>());
        for (String url : pages) {
            task.getPagepiclist().add(new Gson().fromJson("{\"pageurl\":\"" + url + "\"}", PageInfo.class));
        }
        BmobBackend.put(task);
        return task;
    }

    /**
     * Unsaved; the page and picture URLs are both url, and the marks are copied into a mutable
     * ArrayList.
     */
    public static RightAnswer page(String url, PointInfo... marks) {
        RightAnswer page = new RightAnswer();
        page.setPageurl(url);
        page.setPicurl(url);
        page.setPointInfos(new ArrayList<>(Arrays.asList(marks)));
        return page;
    }

    /**
     * Matches the fractions the screen stores for a 400x800 page: row 3, column 2 gives ptx 0.15
     * and pty 0.2. One value fills data, yyurl and rightAnswerid, so the same helper serves text,
     * voice and solution marks.
     */
    public static PointInfo mark(String type, int row, int column, String data) {
        PointInfo mark = new PointInfo();
        mark.setType(type);
        mark.setPtx(row / 20.0);
        mark.setPty(column / 10.0);
        mark.setData(data);
        mark.setYyurl(data);
        mark.setRightAnswerid(data);
        return mark;
    }

    public static void assertMark(PointInfo mark, String type, double ptx, double pty) {
        assertEquals(type, mark.getType());
        // The fractions are doubles produced by division, so they are compared within 1e-9.
        assertEquals(ptx, mark.getPtx(), 1e-9);
        assertEquals(pty, mark.getPty(), 1e-9);
    }

    public static void tap(View seat, int row, int column) {
        // Each cell is 40dp square and the touch lands at its centre: at density 1, cell (2,3)
        // becomes x 140, y 100. Between down and up, 350 ms of looper time are run so callbacks
        // posted by the down can fire.
        float cell = 40 * seat.getResources().getDisplayMetrics().density;
        float x = column * cell + cell / 2, y = row * cell + cell / 2;
        long t = SystemClock.uptimeMillis();
        seat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        seat.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Each poll runs 20 ms of main looper time first, because with frames paused the screen's
     * callbacks run only when the looper is advanced. The final assert fails the test if the
     * condition is still false.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
        assertTrue(condition.getAsBoolean());
    }

    public static String text(Activity screen, int id) {
        // A view of another type throws ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
