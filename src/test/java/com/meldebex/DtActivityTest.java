/*
 * Drives the subject-subscription screen through its toggle buttons and post button, then reads
 * back the saved subject list, the push agent's tags and the toast. In each test, the seeded
 * user's auth flag and stored subjects decide two things: which buttons start out selected, and
 * whether saving also subscribes push tags. A final check calls the static duplicate remover
 * directly on a plain list.
 */
package com.meldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import cn.bmob.v3.BmobBackend;

import com.meldebex.model.UserB;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DtActivityTest extends ScreenSupport {

    /**
     * The subject list is replaced only when subjects are given. The returned user is the
     * signed-in copy, whose object id is used to read the row back.
     */
    private static UserB user(boolean auth, String... subjects) {
        UserB user = new UserB();
        user.getAccountMessage().setAuth(auth);
        if (subjects.length > 0) {
            user.setListSubject(new ArrayList<>(Arrays.asList(subjects)));
        }
        return signIn(user);
    }

    /**
     * Throws ClassCastException if the background is anything other than a ColorDrawable.
     */
    private static int colour(TextView subject) {
        return ((ColorDrawable) subject.getBackground()).getColor();
    }

    private static List<String> tags() {
        return PushAgent.getInstance(RuntimeEnvironment.getApplication()).getTagManager().getTags();
    }

    /** Toggled subjects are saved and become an authenticated user's push tags. */
    @Test
    public void savesSubjectsAndSubscribesTags() {
        UserB user = user(true, "初中数学");
        DtActivity screen = start(DtActivity.class, intent(DtActivity.class));
        // The stored subject starts out selected, so this colour marks a selected button.
        assertEquals(0xfff2d37e, colour(screen.mMaths));
        screen.sChi.performClick();
        // Tapping the preselected subject deselects it, so only the newly tapped one is saved.
        screen.mMaths.performClick();
        screen.btn_post.performClick();
        idle();
        assertEquals(Arrays.asList("小学语文"), BmobBackend.get(UserB.class, user.getObjectId()).getListSubject());
        assertEquals(Arrays.asList("小学语文"), tags());
        assertEquals("订阅作业成功！", toast());
    }

    /** A toggle flips the colours, a duplicate goes, an unauthenticated user gets no tags. */
    @Test
    public void togglesSubjectsWithoutDuplicates() {
        UserB user = user(false, "初中物理", "初中物理");
        DtActivity screen = start(DtActivity.class, intent(DtActivity.class));
        screen.sEng.performClick();
        // Two taps turn the subject on and back off, which restores the unselected background and
        // text colours.
        screen.sEng.performClick();
        assertEquals(0xfff6f6f6, colour(screen.sEng));
        assertEquals(0xff919191, screen.sEng.getCurrentTextColor());
        screen.mChem.performClick();
        assertEquals(0xfff2d37e, colour(screen.mChem));
        assertEquals(0xffffffff, screen.mChem.getCurrentTextColor());
        screen.btn_post.performClick();
        idle();
        // The stored duplicate is saved once, and the newly selected subject is appended after it.
        assertEquals(Arrays.asList("初中物理", "初中化学"), BmobBackend.get(UserB.class, user.getObjectId()).getListSubject());
        assertEquals("更新成功！", toast());
        assertTrue(tags().isEmpty());

        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b", "a", "c", "b"));
        // Works in place and returns the same list, keeping first occurrences in order: a,b,a,c,b
        // becomes a,b,c.
        assertSame(list, DtActivity.removeDuplicate(list));
        assertEquals(Arrays.asList("a", "b", "c"), list);
    }
}
