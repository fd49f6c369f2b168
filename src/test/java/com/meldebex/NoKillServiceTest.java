/*
 * Checks the pair of keep-alive services: each one looks at the running process list and starts
 * its peer when the peer's process is missing. The test fakes the process list, creates each
 * service and triggers onTrimMemory. It then pops started and stopped service intents from the
 * application in order. It also drives each service's binder to start and stop the other service.
 */
package com.meldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class NoKillServiceTest extends ScreenSupport {

    /**
     * Replaces the list rather than adding to it, so each call describes the whole set of running
     * processes.
     */
    private static void running(String... names) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (String name : names) {
            list.add(new ActivityManager.RunningAppProcessInfo(name, 1, null));
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    private static String started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String stopped() {
        // Unlike started, this throws NullPointerException when no service was stopped.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName();
    }

    /** Each keep-alive service restarts its peer only when the peer's process is gone. */
    @Test
    public void eachServiceRestartsTheOther() throws Exception {
        running("com.meldebex");
        PushMsgService push = Robolectric.buildService(PushMsgService.class).create().get();
        assertEquals(NoKillService.class.getName(), started());
        running("com.meldebex", "com.meldebex:nokill");
        push.onTrimMemory(0);
        assertNull(started());

        // Both processes are still listed at this point, so creating and starting the guard starts
        // nothing.
        NoKillService guard = Robolectric.buildService(NoKillService.class).create().startCommand(0, 1).get();
        assertNull(started());
        running("com.meldebex:nokill");
        guard.onTrimMemory(0);
        assertEquals(PushMsgService.class.getName(), started());

        // The guard's binder controls PushMsgService, while PushMsgService's binder controls
        // NoKillService.
        StrongService peer = StrongService.Stub.asInterface(guard.onBind(new Intent()));
        peer.startService();
        assertEquals(PushMsgService.class.getName(), started());
        peer.stopService();
        assertEquals(PushMsgService.class.getName(), stopped());
        StrongService.Stub.asInterface(push.onBind(new Intent())).stopService();
        assertEquals(NoKillService.class.getName(), stopped());
    }
}
