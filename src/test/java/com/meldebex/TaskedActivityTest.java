/*
 * Exercises TaskedActivity in two modes. With from set to ed it builds a new solution on the
 * picture in picpath for a task; with from set to view it loads the stored RightAnswer named by
 * rightid. Marks are placed with TaskActivityTest's tap and chosen in panels: wz1 for text, tp1
 * for a nested picture solution, yy1 for a held voice recording. id_next confirms and saves, and
 * the screen returns the RightAnswer's objectId. A local HttpServer captures the multipart voice
 * upload for inspection.
 */
package com.meldebex;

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

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobBackend;
import cn.finalteam.galleryfinal.GalleryPickActivity;

import com.meldebex.model.PointInfo;
import com.meldebex.model.RightAnswer;
import com.meldebex.model.Task;
import com.meldebex.model.UserB;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

public class TaskedActivityTest extends ScreenSupport {

    /**
     * Created only by the voice test and stopped after each test if it was set.
     */
    private HttpServer capture;
    /**
     * Written on the server's handler thread and read on the test thread, so it is volatile.
     */
    private volatile String body;

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopCapture() {
        if (capture != null) {
            capture.stop(0);
        }
    }

    /** Text and picture explanations; 完成 uploads the picture, saves the RightAnswer, closes the task, returns its id. */
    @Test
    public void writesASolutionAndReturnsItsId() throws Exception {
        signIn(new UserB());
        String p1 = served("p1.png", 400, 800);
        Task task = task(7, p1);
        // This is the picture passed as picpath; its bytes must later equal the uploaded file
        // exactly.
        File picture = image(new File(Environment.getExternalStorageDirectory(), "meldebex/crop.jpg"), 400, 800);
        TaskedActivity screen = solving(task, picture);
        explain(screen, 1, 1, "先通分");
        tap(screen.seatTableView, 3, 2);
        // tp1 asks for a picture solution for the mark at (3,2) and shows llpz.
        click(screen, R.id.tp1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llpz).getVisibility());
        // b.jpg becomes the gallery's position 0 for the nested solution.
        image(new File(Environment.getExternalStorageDirectory(), "DCIM/b.jpg"), 300, 500);
        click(screen, R.id.tv_xc);
        Robolectric.buildActivity(GalleryPickActivity.class, nextStarted(screen)).setup().get()
                .getListView().performItemClick(null, 0, 0);
        // The nested screen starts only after asynchronous work following the pick, so the test
        // waits for its intent.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent nested = nextStarted(screen);
        assertEquals("ed", nested.getStringExtra("from"));
        // Only the existence of the picpath file is checked, not which file it is.
        assertTrue(new File(nested.getStringExtra("picpath")).isFile());
        assertEquals(task.getObjectId(), ((Task) nested.getSerializableExtra("task")).getObjectId());
        shadowOf(screen).receiveResult(nested, Activity.RESULT_OK, new Intent().putExtra("rightanswerid", "sub1"));

        finish(screen);
        List<RightAnswer> rows = BmobBackend.all(RightAnswer.class);
        assertEquals(1, rows.size());
        RightAnswer saved = rows.get(0);
        // The stored URL is checked only by its form. Its last segment names the cache file that
        // must hold crop.jpg's exact bytes.
        String name = saved.getPicurl().substring(saved.getPicurl().lastIndexOf('/') + 1);
        assertEquals("http://api.upload.example/files/" + name, saved.getPicurl());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "uploads/" + name).toPath()));
        assertEquals(p1, saved.getPageurl());
        assertEquals(task.getObjectId(), saved.getTaskid());
        List<PointInfo> marks = saved.getPointInfos();
        assertEquals(2, marks.size());
        // Text marks are type 5 and keep their words in data; cell (1,1) gives 1/20 and 1/10.
        assertMark(marks.get(0), "5", 1 / 20.0, 1 / 10.0);
        assertEquals("先通分", marks.get(0).getData());
        assertMark(marks.get(1), "0", 3 / 20.0, 2 / 10.0);
        assertEquals("sub1", marks.get(1).getRightAnswerid());
        assertEquals("3", BmobBackend.get(Task.class, task.getObjectId()).getState());
        // The screen ends with RESULT_OK and passes the new objectId back under rightanswerid.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(saved.getObjectId(), shadowOf(screen).getResultIntent().getStringExtra("rightanswerid"));
    }

    /** A solution loads with its marks; page zoom, text, voice with its timer; 完成 saves the added mark. */
    @Test
    public void viewsAndAddsToASolution() throws Exception {
        signIn(new UserB());
        String p1 = served("p1.png", 400, 800);
        Task task = task(7, p1);
        // The voice bytes are stored as v.amr to match the URL in the type 3 mark, and the played
        // file must later hold these exact bytes.
        byte[] voice = "#!AMR\nvoice".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "uploads/" + "v.amr").toPath(), voice);
        RightAnswer answer = page(p1, mark("5", 1, 1, "先通分"), mark("3", 3, 2, "http://api.upload.example/files/v.amr"));
        // picurl points at its own served picture, which picpage shows in iv_source_photo.
        answer.setPicurl(served("pic.png", 400, 800));
        answer.setTaskid(task.getObjectId());
        BmobBackend.put(answer);
        TaskedActivity screen = start(TaskedActivity.class, intent(TaskedActivity.class)
                .putExtra("from", "view").putExtra("rightid", answer.getObjectId()));
        await(() -> text(screen, R.id.txt_title).equals("追加解答"));

        click(screen, R.id.picpage);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llyzy).getVisibility());
        await(() -> ((ImageView) screen.findViewById(R.id.iv_source_photo)).getDrawable() != null);
        click(screen, R.id.id_close);
        tap(screen.seatTableView, 1, 1);
        // A text mark's tap shows its data as the dialog message.
        assertEquals("先通分", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        File played = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fnplay3_2.amr");
        // ShadowMediaPlayer must know this data source before it is played; the MediaInfo gives it
        // 60000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        tap(screen.seatTableView, 3, 2);
        await(() -> screen.findViewById(R.id.llyypl).getVisibility() == View.VISIBLE);
        assertArrayEquals(voice, Files.readAllBytes(played.toPath()));
        // The timer text changes only as looper time runs, so it is awaited.
        await(() -> text(screen, R.id.time).equals("00:01"));
        click(screen, R.id.llyypl);
        assertEquals(View.GONE, screen.findViewById(R.id.llyypl).getVisibility());

        // The added text mark is appended after the two loaded ones, and 完成 saves it into the same
        // RightAnswer.
        explain(screen, 6, 4, "再看图");
        finish(screen);
        List<PointInfo> marks = BmobBackend.get(RightAnswer.class, answer.getObjectId()).getPointInfos();
        assertEquals(3, marks.size());
        assertEquals("再看图", marks.get(2).getData());
        assertEquals("3", BmobBackend.get(Task.class, task.getObjectId()).getState());
    }

    /** Hold 按住讲话; under 5 s is refused, else recoder.amr is uploaded as type=file, module=story and marked. */
    @Test
    public void recordsAVoiceExplanation() throws Exception {
        signIn(new UserB());
        TaskedActivity screen = solving(task(7, served("p1.png", 400, 800)),
                image(new File(Environment.getExternalStorageDirectory(), "meldebex/crop.jpg"), 400, 800));
        tap(screen.seatTableView, 1, 2);
        // yy1 on the mark at (1,2) opens the recording panel llyc.
        click(screen, R.id.yy1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llyc).getVisibility());
        // Port 0 picks a free port, which is published as the http.proxyPort system property.
        capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", ex -> {
            // ISO-8859-1 maps every byte to one char, so the multipart body can be searched as
            // text.
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            // The file_path in this reply is expected to become the voice mark's yyurl.
            byte[] json = "{\"description\":\"成功\",\"data\":{\"success\":[{\"file_path\":\"http://api.upload.example/files/1_recoder.amr\"}]}}"
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, json.length);
            ex.getResponseBody().write(json);
            ex.close();
        });
        capture.start();
        System.setProperty("http.proxyPort", String.valueOf(capture.getAddress().getPort()));

        // A 3 s hold is refused, while a 6 s hold passes the 5 s minimum and is uploaded.
        hold(screen, 3);
        assertEquals("讲解录音不能小于5秒", toast());
        hold(screen, 6);
        await(() -> !screen.seatTableView.getpointlist().isEmpty());
        // The body must carry type=file and module=story, and the recoder.amr part must hold
        // exactly the bytes hold wrote for 6 s.
        assertTrue(body.contains("name=\"type\"\r\n\r\nfile\r\n"));
        assertTrue(body.contains("name=\"module\"\r\n\r\nstory\r\n"));
        assertTrue(body.contains("filename=\"recoder.amr\"\r\nContent-Type: application/octet-stream\r\n\r\n#!AMR 6s\r\n"));
        PointInfo mark = screen.seatTableView.getpointlist().get(0);
        assertMark(mark, "3", 1 / 20.0, 2 / 10.0);
        assertEquals("http://api.upload.example/files/1_recoder.amr", mark.getYyurl());
    }

    /** Inside a solution, a picture mark opens its own solution (under "rightid"). */
    @Test
    public void pictureMarkOpensItsNestedSolution() throws Exception {
        signIn(new UserB());
        String p1 = served("p1.png", 400, 800);
        // inner is stored first so its objectId can go into the outer wrong mark.
        RightAnswer inner = page(p1, mark("5", 0, 0, "内层讲解"));
        BmobBackend.put(inner);
        RightAnswer outer = page(p1, mark("0", 1, 1, inner.getObjectId()));
        BmobBackend.put(outer);
        TaskedActivity screen = start(TaskedActivity.class, intent(TaskedActivity.class)
                .putExtra("from", "view").putExtra("rightid", outer.getObjectId()));
        await(() -> text(screen, R.id.txt_title).equals("追加解答"));
        tap(screen.seatTableView, 1, 1);
        // The intent started by the tap is run as a real activity to check that it loads the inner
        // RightAnswer.
        TaskedActivity nested = start(TaskedActivity.class, nextStarted(screen));
        await(() -> text(nested, R.id.txt_title).equals("追加解答"));
        assertEquals("内层讲解", nested.seatTableView.getpointlist().get(0).getData());
    }

    /** 完成 on a solution that never loaded says so instead of saving. */
    @Test
    public void completingAnUnloadedSolutionShowsAnError() {
        signIn(new UserB());
        // With no rightid nothing loads, so 完成 gives an error toast and no confirm dialog.
        TaskedActivity screen = start(TaskedActivity.class, intent(TaskedActivity.class).putExtra("from", "view"));
        click(screen, R.id.id_next);
        assertEquals("数据错误!", toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static TaskedActivity solving(Task task, File picture) throws Exception {
        TaskedActivity screen = start(TaskedActivity.class, intent(TaskedActivity.class).putExtra("from", "ed")
                .putExtra("picpath", picture.getAbsolutePath()).putExtra("task", task));
        // In ed mode the screen is ready once the title reads 解答详情.
        await(() -> text(screen, R.id.txt_title).equals("解答详情"));
        return screen;
    }

    /**
     * Adds a text mark: tap the cell, open wz1 from the piz01 panel, type into et_wz and confirm
     * with tv_wzok.
     */
    private static void explain(TaskedActivity screen, int row, int column, String words) {
        tap(screen.seatTableView, row, column);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.piz01).getVisibility());
        click(screen, R.id.wz1);
        ((EditText) screen.findViewById(R.id.et_wz)).setText(words);
        click(screen, R.id.tv_wzok);
    }

    private static void finish(TaskedActivity screen) throws Exception {
        click(screen, R.id.id_next);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for the screen to finish means the stored rows include the save when they are
        // read afterwards.
        await(screen::isFinishing);
    }

    /**
     * Presses ly, writes recoder.amr while it is held, runs one second of looper time per held
     * second and then releases. The looper time held is what is measured against the 5 s minimum.
     */
    private static void hold(Activity screen, int seconds) throws Exception {
        View button = screen.findViewById(R.id.ly);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The text names the duration, so the uploaded bytes show which hold produced them.
        Files.write(new File(Environment.getExternalStorageDirectory(), "recoder.amr").toPath(),
                ("#!AMR " + seconds + "s").getBytes(StandardCharsets.ISO_8859_1));
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }
}
