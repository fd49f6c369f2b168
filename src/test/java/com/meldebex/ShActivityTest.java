/*
 * Drives ShActivity under Robolectric with a signed-in user and reads the results back from
 * BmobBackend and the latest toast. Text fields are filled through a row click, an edit and a
 * save. Photos are picked through a real GalleryPickActivity built from the intent the screen
 * started. putAuth seeds existing Auth rows so the tests can check the display of each state and
 * the refusal of each empty required column.
 */
package com.meldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobBackend;
import cn.finalteam.galleryfinal.GalleryPickActivity;

import com.meldebex.model.AccountMessage;
import com.meldebex.model.Auth;
import com.meldebex.model.UserB;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class ShActivityTest extends ScreenSupport {

    /**
     * Every row shares the one editor etwz, so the row click must come first to choose the target
     * field, and save then commits the editor text to that field.
     */
    private static void write(ShActivity screen, View row, String value) {
        row.performClick();
        screen.etwz.setText(value);
        screen.save.performClick();
    }

    /**
     * The tile click selects which photo is being set. The picker intent is replayed in a real
     * GalleryPickActivity and list position 0 is clicked, so an image must already exist in DCIM.
     * tv_ok confirms the pick.
     */
    private static void photo(ShActivity screen, View tile, TextView label) throws Exception {
        tile.performClick();
        screen.lladd.performClick();
        screen.tv_xc.performClick();
        Robolectric.buildActivity(GalleryPickActivity.class, nextStarted(screen)).setup().get()
                .getListView().performItemClick(null, 0, 0);
        screen.tv_ok.performClick();
        // The upload finishes asynchronously, so the label is polled until it reads 已上传 instead of
        // being read once.
        waitFor(() -> "已上传".contentEquals(label.getText()));
    }

    private static UserB user(String name) {
        UserB user = new UserB();
        user.setUsername(name);
        // The signed-in user is returned so tests can compare its objectId with the rows the
        // screen saves.
        return signIn(user);
    }

    /**
     * The columns are taken in a fixed order: stuCard, idCard, handCard, name, zfb, cardsNo. Fewer
     * than six values throws ArrayIndexOutOfBoundsException.
     */
    private static void putAuth(UserB user, String state, String... columns) {
        Auth auth = new Auth();
        auth.setUserB(user);
        auth.setState(state);
        auth.setStuCardUrl(columns[0]);
        auth.setIdCardurl(columns[1]);
        auth.setHandCardUrl(columns[2]);
        auth.setName(columns[3]);
        auth.setZfb(columns[4]);
        auth.setCardsNo(columns[5]);
        BmobBackend.put(auth);
    }

    /** Texts and three uploaded photos submit an Auth "0" and the account's Alipay. */
    @Test
    public void submitsRealNameCheck() throws Exception {
        // photo() picks gallery position 0, so a JPEG must be in DCIM before the picker opens;
        // mkdirs creates the directory if it is missing.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "a.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        UserB user = user("tutor");
        ShActivity screen = start(ShActivity.class, intent(ShActivity.class));
        write(screen, screen.llname, "张三");
        write(screen, screen.llsfz, "11010119900101123X");
        write(screen, screen.llzfb, "zs@pay.cn");
        assertEquals("张三", screen.name1.getText().toString());
        photo(screen, screen.llgmsfz, screen.tv_sfz);
        photo(screen, screen.llxsz, screen.tv_xsz);
        photo(screen, screen.llsczj, screen.tv_sczj);
        screen.btn_post.performClick();
        idle();

        assertEquals("提交成功，请耐心等待审核！", toast());
        assertTrue(screen.isFinishing());
        Auth auth = BmobBackend.all(Auth.class).get(0);
        assertEquals("0", auth.getState());
        assertEquals("11010119900101123X", auth.getCardsNo());
        assertEquals(user.getObjectId(), auth.getUserB().getObjectId());
        // Only the http prefix is checked, because the upload chooses the final names.
        for (String url : new String[] {auth.getIdCardurl(), auth.getStuCardUrl(), auth.getHandCardUrl()}) {
            assertTrue(url, url.startsWith("http"));
        }
        // The user is reloaded from the store, so the check sees what the screen wrote rather than
        // the in-memory object.
        AccountMessage account = BmobBackend.get(UserB.class, user.getObjectId()).getAccountMessage();
        assertEquals("zs@pay.cn", account.getZfb());
        assertEquals("张三", account.getZfbName());
    }

    /** An existing Auth shows its state; an approved one marks the account authenticated. */
    @Test
    public void existingAuthShowsItsState() {
        // Each pair is a stored state and the button text it must produce. Only -1 leaves btn_post
        // clickable, and only 1 sets the account's auth flag.
        String[][] cases = {{"0", "审核中"}, {"-1", "未通过(请重新传)"}, {"1", "审核通过"}};
        for (String[] c : cases) {
            UserB user = user("u" + c[0]);
            putAuth(user, c[0], "http://s", "http://i", "http://h", "李四", "ls@pay.cn", "110");
            ShActivity screen = start(ShActivity.class, intent(ShActivity.class));
            assertEquals(c[1], screen.btn_post.getText().toString());
            assertEquals(c[0].equals("-1"), screen.btn_post.isClickable());
            assertEquals("ls@pay.cn", screen.zfb1.getText().toString());
            assertEquals(c[0].equals("1"), BmobBackend.get(UserB.class, user.getObjectId()).getAccountMessage().getAuth());
        }
        // Only the last toast is read, and it comes from the final case, state 1.
        assertEquals("审核通过,请重新登录接单", toast());
    }

    /** Each empty required field is refused with its toast and nothing is saved. */
    @Test
    public void refusesEmptyFields() {
        // toasts[i] is the refusal expected when column i of putAuth is empty.
        String[] toasts = {"请选择学生证照片", "请选择身份证照片", "请选择手持证件照片", "请填写姓名", "请填写支付宝", "请填写身份证号"};
        for (int i = 0; i < toasts.length; i++) {
            String[] columns = {"http://s", "http://i", "http://h", "李四", "ls@pay.cn", "110"};
            columns[i] = "";
            // A fresh column set is used each pass, so only column i is blank. State -1 is seeded
            // because it is the only state that leaves btn_post clickable.
            putAuth(user("u" + i), "-1", columns);
            ShActivity screen = start(ShActivity.class, intent(ShActivity.class));
            screen.btn_post.performClick();
            idle();
            assertEquals(toasts[i], toast());
            assertFalse(screen.isFinishing());
        }
        // No Auth has left -1, which shows that none of the refused submits was saved.
        for (Auth auth : BmobBackend.all(Auth.class)) {
            assertEquals("-1", auth.getState());
        }
        ShActivity screen = start(ShActivity.class, intent(ShActivity.class));
        // Saving an empty text from the editor is refused with its own toast.
        write(screen, screen.llname, "");
        assertEquals("文字不能为空！", toast());
    }
}
