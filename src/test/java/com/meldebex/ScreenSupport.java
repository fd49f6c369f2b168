/*
 * Before each test the backend is reset and the upload server started; after each test the server
 * is stopped, so every test begins with no rows. The static helpers start activities, sign users
 * in, run the main looper, and read what was shown, started or toasted. Backend answers are
 * delivered through the main looper, so most helpers end with idle before the caller asserts
 * anything.
 */
package com.meldebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.bmob.v3.BmobBackend;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.meldebex.model.UserB;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import uploadserver.UploadServer;

/** Base of the screen tests: an empty backend, the upload server on loopback, and small helpers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenSupport {

    @Before
    public void emptyBackend() throws Exception {
        BmobBackend.reset();
        UploadServer.start(new File(RuntimeEnvironment.getApplication().getCacheDir(), "uploads"));
    }

    @After
    public void stopServer() {
        UploadServer.stop();
    }

    /** Signs up a user with these columns and signs them in the way LoginActivity does. */
    protected static UserB signIn(UserB user) {
        if (user.getUsername() == null) {
            user.setUsername("tutor");
        }
        BmobBackend.signUp(user, "123456");
        UserB login = new UserB();
        login.setUsername(user.getUsername());
        login.setPassword("123456");
        login.login(new SaveListener<UserB>() {
            @Override
            public void done(UserB u, BmobException e) {
            }
        });
        // Lets a login answer posted to the main looper complete before the current user is read.
        idle();
        return BmobUser.getCurrentUser(UserB.class);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (worker threads answer through it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 250 rounds of 20 ms, about 5 s. On timeout it returns quietly, so the
        // caller's next assertion reports the failure.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume and makes the activity visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Rows of a SmoothListView, without its header and footer. */
    protected static int rows(ListView list) {
        // For example, an adapter count of 12 with one header and one footer gives 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Pulls a SmoothListView down far enough to refresh it. */
    protected static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Presses near the top, then makes twenty 30 px moves 20 ms apart, releasing 600 px lower
        // at y 605 after 420 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 5 + i * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 50, 605, 0));
        idle();
    }

    /** Taps a SmoothListView's load-more footer. */
    protected static void loadMore(ListView list) {
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        idle();
    }

    protected static String toast() {
        // Returns null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
