/*
 * Starts the launcher activity of the app package, which must resolve to LoginActivity, and checks
 * where sign-in leads. Accounts are created directly in the in-memory backend, and the form is
 * filled by view id and submitted. A successful sign-in or an existing session starts MainActivity
 * and finishes the login screen. Each refusal shows a toast, starts nothing and keeps the screen
 * open.
 */
package com.meldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import cn.bmob.v3.BmobBackend;

import com.meldebex.model.UserB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends ScreenSupport {

    /**
     * Resolving the launcher intent first proves this screen is the entry point; it is then
     * started with that same intent.
     */
    private LoginActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);
        return start(LoginActivity.class, launcher);
    }

    private static void type(LoginActivity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.et_username)).setText(name);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        idle();
    }

    /**
     * Creates the account only. Unlike signIn, it leaves no current user, so the screen shows its
     * form.
     */
    private void signUp() {
        UserB user = new UserB();
        user.setUsername("tutor");
        BmobBackend.signUp(user, "123456");
    }

    /** The right password reaches MainActivity. */
    @Test
    public void signInReachesMain() {
        signUp();
        LoginActivity screen = launch();
        type(screen, "tutor", "123456");
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** An empty field or a wrong password gives a toast and stays. */
    @Test
    public void refusalsStay() {
        signUp();
        LoginActivity screen = launch();
        // Each refusal is checked before the next attempt, because the toast helper reads only the
        // latest toast.
        type(screen, "", "123456");
        assertEquals("请输入用户名", toast());
        type(screen, "tutor", "");
        assertEquals("请输入密码", toast());
        type(screen, "tutor", "654321");
        assertTrue(toast().startsWith("登录失败"));
        assertNull(nextStarted(screen));
        assertFalse(screen.isFinishing());
    }

    /** A user already signed in goes straight on. */
    @Test
    public void signedInGoesStraightOn() {
        // The current user left by signIn makes the screen forward during setup, with no typing.
        signIn(new UserB());
        LoginActivity screen = launch();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
