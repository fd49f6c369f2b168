/*
 * Robolectric tests of XiaoXiFragment, hosted alone in a bare FragmentActivity. Reflection reads
 * the private fields "key" and "goodsList": the key is needed to put matching Xiaoxi rows into the
 * BmobBackend store, and the list to see which rows loaded. The tests cover which rows load, an
 * EventBus update that drops a row, a refresh that restarts paging, and destroying the host while
 * a refresh is pending.
 */
package com.meldebex.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import cn.bmob.v3.BmobBackend;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.meldebex.ScreenSupport;
import com.meldebex.model.MSGdata;
import com.meldebex.model.UserB;
import com.meldebex.model.Xiaoxi;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class XiaoXiFragmentTest extends ScreenSupport {

    /**
     * Reads a private field declared on XiaoXiFragment, whichever object is passed as its owner.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = XiaoXiFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Returns the id the store gives the new row; the tests compare loaded rows by that id.
     */
    private static String put(String zt, String to) {
        JsonObject row = new JsonObject();
        row.addProperty("zt", zt);
        row.addProperty("to", to);
        return BmobBackend.put(new Gson().fromJson(row, Xiaoxi.class));
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(XiaoXiFragment fragment) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Xiaoxi x : (List<Xiaoxi>) field(fragment, "goodsList")) {
            ids.add(x.getObjectId());
        }
        return ids;
    }

    /** The user's rows with the fragment's key load; the update event drops the row it names. */
    @Test
    public void newMessagesAndUpdateEvent() throws Exception {
        String me = signIn(new UserB()).getObjectId();
        XiaoXiFragment fragment = new XiaoXiFragment();
        // The key is read from a new fragment before it is hosted, so the rows made with it exist
        // before the first query.
        String key = (String) field(fragment, "key");
        String a = put(key, me);
        String b = put(key, me);
        // Only rows whose zt equals the key and whose to is the user load; these two each differ
        // in one field.
        put(key, "someone");
        put(key + "x", me);
        ActivityController<FragmentActivity> host = host(fragment);
        assertEquals(List.of(a, b), ids(fragment));
        // The event name with "x" added is ignored; only the exact name removes the row whose id
        // is in the event.
        EventBus.getDefault().post(new MSGdata("\u66f4\u65b0\u6d88\u606fx", a));
        assertEquals(List.of(a, b), ids(fragment));
        EventBus.getDefault().post(new MSGdata("\u66f4\u65b0\u6d88\u606f", a));
        assertEquals(List.of(b), ids(fragment));
        host.destroy();
    }

    /** A refresh restarts paging, so load-more then brings the rows past the first page. */
    @Test
    public void refreshRestartsPaging() throws Exception {
        String me = signIn(new UserB()).getObjectId();
        XiaoXiFragment fragment = new XiaoXiFragment();
        // 23 rows fill one page of 20 and leave 3 for a second page.
        for (int i = 0; i < 23; i++) {
            put((String) field(fragment, "key"), me);
        }
        ActivityController<FragmentActivity> host = host(fragment);
        assertEquals(20, ids(fragment).size());
        // After a refresh, one load-more must bring only rows 21 to 23, giving 23 in all; if
        // paging were not reset it would ask for a later page.
        fragment.onRefresh();
        idle();
        fragment.onLoadMore();
        idle();
        assertEquals(23, ids(fragment).size());
        host.destroy();
    }

    /** Leaving the screen within two seconds of a refresh, before its reply. */
    @Test
    public void leaveRightAfterARefresh() throws Exception {
        String me = signIn(new UserB()).getObjectId();
        XiaoXiFragment fragment = new XiaoXiFragment();
        put((String) field(fragment, "key"), me);
        ActivityController<FragmentActivity> host = host(fragment);
        // With no assertion, this test passes when the refresh's pending work runs after destroy
        // without throwing.
        fragment.onRefresh();
        host.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * commitNow adds the fragment at once, so its view exists before the looper idles.
     */
    private static ActivityController<FragmentActivity> host(XiaoXiFragment fragment) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return host;
    }
}
