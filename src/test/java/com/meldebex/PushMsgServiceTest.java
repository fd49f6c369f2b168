/*
 * Checks how the message service turns new PushMsg rows in the backend into notifications. Rows
 * are put directly into the in-memory backend, and the main looper is idled so the service can
 * post; notifications are read back from the shadow NotificationManager. The first test follows
 * the service from its start by MainActivity to the activity each notification opens. The second
 * maps message type, target user, subjects and stored switches to posted or suppressed
 * notifications and their defaults. Switch changes made through CommConfig stay in force for every
 * push after them.
 */
package com.meldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.bmob.v3.BmobBackend;
import cn.bmob.v3.BmobUser;

import com.google.gson.Gson;
import com.meldebex.model.CommConfig;
import com.meldebex.model.PushMsg;
import com.meldebex.model.UserB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushMsgServiceTest extends ScreenSupport {

    private static Notification push(String json) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the first notification the one this row produced, or null if the
        // row was suppressed.
        manager.cancelAll();
        BmobBackend.put(new Gson().fromJson(json, PushMsg.class));
        idle();
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    /** A PushMsg row reaches the service MainActivity starts; each pushid's notification opens its own message. */
    @Test
    public void pushMsgRowPostsNotificationThatOpensMain() throws Exception {
        UserB user = signIn(new UserB());
        start(MainActivity.class, intent(MainActivity.class));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushMsgService.class.getName(), service.getComponent().getClassName());
        // The service is built from the exact intent MainActivity started, so whatever that intent
        // carried reaches onStartCommand.
        Robolectric.buildService(PushMsgService.class, service).create().startCommand(0, 1);
        idle();

        Notification shown = push("{'type':'1','to':'" + user.getObjectId() + "','title':'新解答','conMsg':'请查看','data':'ra1','pushid':1}");
        assertEquals("新解答", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("请查看", shown.extras.getString(Notification.EXTRA_TEXT));
        BmobBackend.put(new Gson().fromJson("{'type':'888','title':'通知','data':'n2','pushid':2}", PushMsg.class));
        idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications remain, so each pushid gets its own notification id instead of
        // replacing the previous one. Id 2 is looked up below.
        assertEquals(2, shadowOf(manager).size());
        // Each content intent carries its own PushMsg, so the two notifications open different
        // messages.
        shown.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ra1", ((PushMsg) opened.getSerializableExtra("pushmsg")).getData());
        shadowOf(manager).getNotification(2).contentIntent.send();
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("n2", ((PushMsg) opened.getSerializableExtra("pushmsg")).getData());
    }

    /** Who gets which notification, gated by the push switch, defaults from sound / vibrate. */
    @Test
    public void notificationFollowsTypeAndSwitches() {
        UserB user = new UserB();
        user.setListSubject(new ArrayList<>(Arrays.asList("初中数学")));
        String me = signIn(user).getObjectId();
        Robolectric.setupService(PushMsgService.class);
        idle();
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(Notification.DEFAULT_ALL, push("{'type':'888'}").defaults);
        // A type 1 message reaches only the user named in its to field.
        assertNull(push("{'type':'1','to':'other'}"));
        assertNotNull(push("{'type':'1','to':'" + me + "'}"));
        // A type 0 message is matched against the user's subjects through its data field; being
        // named in to is not enough.
        assertNull(push("{'type':'0','data':'初中语文'}"));
        assertNull(push("{'type':'0','to':'" + me + "'}"));
        assertEquals(Notification.DEFAULT_VIBRATE, push("{'type':'0','data':'初中数学'}").defaults);

        CommConfig.getConfig().setSyable(context, false);
        // With sound off only vibrate remains. With both off, lights are used, and sound alone
        // gives DEFAULT_SOUND.
        assertEquals(Notification.DEFAULT_VIBRATE, push("{'type':'888'}").defaults);
        CommConfig.getConfig().setZdable(context, false);
        assertEquals(Notification.DEFAULT_LIGHTS, push("{'type':'888'}").defaults);
        CommConfig.getConfig().setSyable(context, true);
        assertEquals(Notification.DEFAULT_SOUND, push("{'type':'888'}").defaults);

        CommConfig.getConfig().setSDKPushable(context, false);
        assertNull(push("{'type':'888'}"));
        assertNull(push("{'type':'1','to':'" + me + "'}"));
        CommConfig.getConfig().setSDKPushable(context, true);
        // After logout, broadcasts still arrive, but a type 1 message addressed to the old user
        // does not.
        BmobUser.logOut();
        assertNotNull(push("{'type':'888'}"));
        assertNull(push("{'type':'1','to':'" + me + "'}"));
    }
}
