/*
 * Robolectric tests for BianjiActivity's profile editing. Each field is changed through its
 * dialog, the edits are submitted offline and then online, and the saved user is read back from
 * the backend. The avatar test writes a 200 by 100 JPEG to external storage, picks it through the
 * gallery activity and checks that the uploaded image is square. The answer helper fills each
 * dialog, using field to find the dialog's first text field.
 */
package com.meldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobBackend;
import cn.bmob.v3.BmobUser;
import cn.finalteam.galleryfinal.GalleryPickActivity;

import com.meldebex.model.UserB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class BianjiActivityTest extends ScreenSupport {

    /**
     * A depth-first search that returns the first EditText under view, or null when there is none.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void answer(BianjiActivity screen, int id, String text) {
        screen.findViewById(id).performClick();
        // Each click opens a dialog, and the latest dialog shown is the one to answer.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        field(dialog.getWindow().getDecorView()).setText(text);
        // Clicks the positive button, then idles so the answer reaches the screen's text views.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(BianjiActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Sex, nickname, city and intro dialogs; 提交 saves the user; 退出 signs out. */
    @Test
    public void editAndSave() {
        String me = signIn(new UserB()).getObjectId();
        BianjiActivity screen = start(BianjiActivity.class, intent(BianjiActivity.class));
        // Chooses list position 1 in the sex dialog; the test expects 女 afterwards.
        screen.findViewById(R.id.mysex).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        answer(screen, R.id.llnick, "小明");
        answer(screen, R.id.llcity, "杭州");
        answer(screen, R.id.lljianjie, "数学老师");
        assertEquals("女", text(screen, R.id.tv_sex));
        assertEquals("小明", text(screen, R.id.tv_nick));
        assertEquals("杭州", text(screen, R.id.tv_city));
        assertEquals("数学老师", text(screen, R.id.tv_jianjie));
        // The offline submit must fail with a toast, and the online submit afterwards must still
        // save every edit.
        BmobBackend.setOffline(true);
        screen.findViewById(R.id.tv_icon).performClick();
        idle();
        assertTrue(toast().startsWith("更新资料失败!"));
        BmobBackend.setOffline(false);
        screen.findViewById(R.id.tv_icon).performClick();
        idle();
        assertEquals("更新资料成功!", toast());
        // Reads the user straight from the backend, so the check covers what was saved and not
        // just what the screen shows.
        UserB saved = BmobBackend.get(UserB.class, me);
        assertEquals("女", saved.getSex());
        assertEquals("小明", saved.getNickName());
        assertEquals("杭州", saved.getCity());
        assertEquals("数学老师", saved.getProfiles());
        // Signing out must clear the current user and finish the screen.
        screen.findViewById(R.id.btn_tuichu).performClick();
        idle();
        assertNull(BmobUser.getCurrentUser(UserB.class));
        assertTrue(screen.isFinishing());
    }

    /** A picked avatar is cropped square, uploaded on 提交 and its URL saved. */
    @Test
    public void avatarUpload() throws Exception {
        String me = signIn(new UserB()).getObjectId();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The image is 200 by 100, so a square crop shows as 100 by 100 after upload.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        BianjiActivity screen = start(BianjiActivity.class, intent(BianjiActivity.class));
        screen.findViewById(R.id.iv_avatar).performClick();
        // Starts the gallery activity with the intent sent by the avatar tap and picks the first
        // image in its list.
        Robolectric.buildActivity(GalleryPickActivity.class, nextStarted(screen)).setup().get()
                .getListView().performItemClick(null, 0, 0);
        idle();
        BmobBackend.setOffline(true);
        screen.findViewById(R.id.tv_icon).performClick();
        // Upload and save finish asynchronously, so the test waits for the toast instead of idling
        // once.
        waitFor(() -> toast() != null);
        assertTrue(toast().startsWith("更新资料失败!"));
        BmobBackend.setOffline(false);
        screen.findViewById(R.id.tv_icon).performClick();
        waitFor(() -> BmobBackend.get(UserB.class, me).getIcourl() != null);
        String url = BmobBackend.get(UserB.class, me).getIcourl();
        assertTrue(url.startsWith("http://api.upload.example/"));
        // Fetches the uploaded file from its URL and decodes it to check its size.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(100, uploaded.getWidth());
            assertEquals(100, uploaded.getHeight());
        }
        assertEquals("更新资料成功!", toast());
    }
}
