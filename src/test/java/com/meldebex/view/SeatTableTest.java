/*
 * Robolectric tests of the SeatTable mark grid, driven through the screens that host it and once
 * on its own. Each screen test signs in, starts an activity on a picture task, waits for the
 * title, then taps grid cells through the shared tap helper and reads the table's mark list and
 * panels. The write and explain helpers go through the same panel buttons a user would press, so
 * marks are made and edited only by taps and clicks. The pinch test feeds raw multi-finger
 * MotionEvents and checks the view's public matrix, and the last test checks that setData resets
 * that matrix.
 */
package com.meldebex.view;

import static com.meldebex.TaskActivityTest.assertMark;
import static com.meldebex.TaskActivityTest.await;
import static com.meldebex.TaskActivityTest.image;
import static com.meldebex.TaskActivityTest.mark;
import static com.meldebex.TaskActivityTest.page;
import static com.meldebex.TaskActivityTest.served;
import static com.meldebex.TaskActivityTest.tap;
import static com.meldebex.TaskActivityTest.task;
import static com.meldebex.TaskActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobBackend;

import com.meldebex.R;
import com.meldebex.ScreenSupport;
import com.meldebex.TaskActivity;
import com.meldebex.TaskedActivity;
import com.meldebex.model.Answer;
import com.meldebex.model.PointInfo;
import com.meldebex.model.UserB;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SeatTableTest extends ScreenSupport {

    /**
     * Runs before every test, so each one starts with the choreographer paused.
     */
    @Before
    public void pauseFrames() {
        // While paused, frame callbacks do not run on their own, so the view state the tests read
        // changes only through what they dispatch or idle.
        ShadowChoreographer.setPaused(true);
    }

    /** SeatTable: a tap on a free cell adds a mark, one on a marked cell edits it in place or removes it. */
    @Test
    public void marksAreAddedReplacedAndRemovedByCell() throws Exception {
        signIn(new UserB());
        // The local picture and the served page share one size (400 by 800), so the grid comes out
        // the same from either source.
        File picture = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg"), 400, 800);
        TaskedActivity screen = start(TaskedActivity.class, intent(TaskedActivity.class).putExtra("from", "ed")
                .putExtra("picpath", picture.getAbsolutePath()).putExtra("task", task(7, served("p1.png", 400, 800))));
        // The title text is the sign that the screen has loaded; nothing below is tapped before
        // then.
        await(() -> text(screen, R.id.txt_title).equals("解答详情"));
        // The same list object is read after every later step, so these assertions depend on it
        // being the table's own list and not a copy.
        List<PointInfo> marks = screen.seatTableView.getpointlist();

        write(screen, 1, 1, "先通分");
        write(screen, 3, 2, "再约分");
        // A tap on a marked cell shows piz1 and hides piz01; write checks the reverse on a free
        // cell, so these two views tell the cases apart.
        tap(screen.seatTableView, 1, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.piz1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.piz01).getVisibility());
        // bj followed by explain rewrites the mark's text in place: the count stays 2, and the
        // mark keeps its position and its "5" value.
        screen.findViewById(R.id.bj).performClick();
        explain(screen, "通分后相加");
        assertEquals(2, marks.size());
        // The 800-high page gives 20 rows and 10 columns, so the cell at row 1, column 1 is stored
        // as 1/20 and 1/10.
        assertMark(marks.get(0), "5", 1 / 20.0, 1 / 10.0);
        assertEquals("通分后相加", marks.get(0).getData());
        assertEquals("再约分", marks.get(1).getData());

        // sc on the cell at row 3, column 2 deletes only that mark, so the edited first mark is
        // left alone.
        tap(screen.seatTableView, 3, 2);
        screen.findViewById(R.id.sc).performClick();
        assertEquals(1, marks.size());
        assertEquals("通分后相加", marks.get(0).getData());
    }

    /** SeatTable: browsing marks reacts to taps only by showing them; nothing is added or edited. */
    @Test
    public void readOnlyTapsOnlyShowMarks() throws Exception {
        signIn(new UserB());
        String p1 = served("p1.png", 400, 800);
        Answer answer = new Answer();
        answer.setTaskid(7);
        // The page holds two marks: one with no text at (2, 3) and one with text at (6, 6). The
        // list is wrapped in an ArrayList so it can be changed.
        answer.setRightAnswers(new ArrayList<>(Arrays.asList(page(p1, mark("1", 2, 3, null), mark("5", 6, 6, "看第二步")))));
        BmobBackend.put(answer);
        TaskActivity screen = start(TaskActivity.class, intent(TaskActivity.class)
                .putExtra("task", task(7, p1)).putExtra("from", "已完成"));
        // "已完成" opens the screen for browsing, and the title shows the page count once the answer
        // has loaded.
        await(() -> text(screen, R.id.txt_title).equals("正在浏览1/1"));

        // A tap on an empty cell gives only the "浏览状态不可编辑" toast.
        tap(screen.seatTableView, 0, 0);
        assertEquals("浏览状态不可编辑", toast());
        // A mark with null text shows nothing: no second toast, no dialog and neither panel.
        tap(screen.seatTableView, 2, 3);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, screen.findViewById(R.id.piz).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.piz1).getVisibility());
        // Only a mark with text opens a dialog, and its message is that text.
        tap(screen.seatTableView, 6, 6);
        assertEquals("看第二步", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Browsing starts no activity and leaves both marks where they were.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(2, screen.seatTableView.getpointlist().size());
    }

    /** SeatTable: a mark stays in its cell on a 22-row page; a pinch zooms around the point between the fingers. */
    @Test
    public void marksKeepTheirCellAndAPinchKeepsItsFocus() throws Exception {
        signIn(new UserB());
        // A height of 880 gives 22 rows, so row 15 is stored as 15/22; the mark must keep its own
        // cell and not be scaled to a 20-row grid.
        File picture = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg"), 400, 880);
        TaskedActivity screen = start(TaskedActivity.class, intent(TaskedActivity.class).putExtra("from", "ed")
                .putExtra("picpath", picture.getAbsolutePath()).putExtra("task", task(7, served("p1.png", 400, 880))));
        await(() -> text(screen, R.id.txt_title).equals("解答详情"));
        write(screen, 15, 1, "先通分");
        assertMark(screen.seatTableView.getpointlist().get(0), "5", 15 / 22.0, 1 / 10.0);
        tap(screen.seatTableView, 15, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.piz1).getVisibility());

        SeatTable seats = screen.seatTableView;
        // Maps the screen point (150, 200) back into content coordinates with the inverse of the
        // current matrix, so that point can be mapped forward again after the zoom.
        Matrix inverse = new Matrix();
        seats.matrix.invert(inverse);
        float[] focus = {150, 200};
        inverse.mapPoints(focus);
        long t = SystemClock.uptimeMillis();
        // The first finger goes down alone at x = 50 (150 minus half of 200); the second joins as
        // pointer index 1 at x = 250.
        seats.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 1, 200));
        seats.dispatchTouchEvent(fingers(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 200));
        // Ten moves widen the span by 10 each time, from 200 to 300. The scale ratio is 300/200 =
        // 1.5, and the centre stays at (150, 200).
        for (int k = 1; k <= 10; k++) {
            seats.dispatchTouchEvent(fingers(t + 10 + 20 * k, MotionEvent.ACTION_MOVE, 2, 200 + 10 * k));
        }
        // Pointer index 1 lifts first, then the last finger.
        seats.dispatchTouchEvent(fingers(t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 300));
        seats.dispatchTouchEvent(fingers(t + 250, MotionEvent.ACTION_UP, 1, 300));
        seats.matrix.mapPoints(focus);
        // mapRadius(1) gives the matrix's scale: it must be above 1.2 after a 1.5 spread. The same
        // content point must land back within 1 pixel of (150, 200).
        assertTrue(seats.matrix.mapRadius(1) > 1.2f);
        assertEquals(150, focus[0], 1);
        assertEquals(200, focus[1], 1);
    }

    /** SeatTable built in code takes its default pictures; setData again starts the grid where it started before. */
    @Test
    public void aTableBuiltInCodeStartsWhereSetDataPutsIt() {
        // Built with only a context, so there are no layout attributes and the default pictures
        // apply.
        SeatTable table = new SeatTable(RuntimeEnvironment.getApplication());
        table.setData(20, 10);
        float[] first = new float[9], again = new float[9];
        table.matrix.getValues(first);
        // A second setData with the same size must give every matrix value exactly equal to the
        // first (tolerance 0).
        table.setData(20, 10);
        table.matrix.getValues(again);
        assertArrayEquals(first, again, 0f);
    }

    /** count fingers side by side, span apart, centred on (150, 200). */
    private static MotionEvent fingers(long time, int action, int count, float span) {
        // For a count of 1, only pointer 0 is built, at 150 minus span/2. For two, the pointers
        // get ids 0 and 1 at 150 ± span/2, both on y = 200.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int k = 0; k < count; k++) {
            ids[k] = new MotionEvent.PointerProperties();
            ids[k].id = k;
            ids[k].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[k] = new MotionEvent.PointerCoords();
            at[k].x = 150 + (k == 0 ? -span : span) / 2;
            at[k].y = 200;
        }
        // The arguments are metaState 0, buttonState 0, precision 1 on both axes, deviceId 0,
        // edgeFlags 0, a touchscreen source and flags 0.
        return MotionEvent.obtain(time, time, action, count, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Writes a new mark: the piz01 check makes the test fail if the cell was already marked.
     */
    private static void write(TaskedActivity screen, int row, int column, String words) {
        tap(screen.seatTableView, row, column);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.piz01).getVisibility());
        explain(screen, words);
    }

    /**
     * Opens the text entry with wz1, puts the words into et_wz and confirms with tv_wzok; this is
     * used both for new marks and for edits.
     */
    private static void explain(TaskedActivity screen, String words) {
        screen.findViewById(R.id.wz1).performClick();
        ((EditText) screen.findViewById(R.id.et_wz)).setText(words);
        screen.findViewById(R.id.tv_wzok).performClick();
    }
}
