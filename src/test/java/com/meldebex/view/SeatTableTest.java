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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** SeatTable: a tap on a free cell adds a mark, one on a marked cell edits it in place or removes it. */
    @Test
    public void marksAreAddedReplacedAndRemovedByCell() throws Exception {
        signIn(new UserB());
        File picture = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg"), 400, 800);
        TaskedActivity screen = start(TaskedActivity.class, intent(TaskedActivity.class).putExtra("from", "ed")
                .putExtra("picpath", picture.getAbsolutePath()).putExtra("task", task(7, served("p1.png", 400, 800))));
        await(() -> text(screen, R.id.txt_title).equals("解答详情"));
        List<PointInfo> marks = screen.seatTableView.getpointlist();

        write(screen, 1, 1, "先通分");
        write(screen, 3, 2, "再约分");
        tap(screen.seatTableView, 1, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.piz1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.piz01).getVisibility());
        screen.findViewById(R.id.bj).performClick();
        explain(screen, "通分后相加");
        assertEquals(2, marks.size());
        assertMark(marks.get(0), "5", 1 / 20.0, 1 / 10.0);
        assertEquals("通分后相加", marks.get(0).getData());
        assertEquals("再约分", marks.get(1).getData());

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
        answer.setRightAnswers(new ArrayList<>(Arrays.asList(page(p1, mark("1", 2, 3, null), mark("5", 6, 6, "看第二步")))));
        BmobBackend.put(answer);
        TaskActivity screen = start(TaskActivity.class, intent(TaskActivity.class)
                .putExtra("task", task(7, p1)).putExtra("from", "已完成"));
        await(() -> text(screen, R.id.txt_title).equals("正在浏览1/1"));

        tap(screen.seatTableView, 0, 0);
        assertEquals("浏览状态不可编辑", toast());
        tap(screen.seatTableView, 2, 3);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, screen.findViewById(R.id.piz).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.piz1).getVisibility());
        tap(screen.seatTableView, 6, 6);
        assertEquals("看第二步", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(2, screen.seatTableView.getpointlist().size());
    }

    private static void write(TaskedActivity screen, int row, int column, String words) {
        tap(screen.seatTableView, row, column);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.piz01).getVisibility());
        explain(screen, words);
    }

    private static void explain(TaskedActivity screen, String words) {
        screen.findViewById(R.id.wz1).performClick();
        ((EditText) screen.findViewById(R.id.et_wz)).setText(words);
        screen.findViewById(R.id.tv_wzok).performClick();
    }
}
