/*
 * Starts the app's launcher activity under Robolectric and prints the visible texts of its screen.
 * It signs up a known user in the backend, resolves the launcher activity through the package
 * manager and starts it. When start.user is set, it fills the text fields, clicks the login
 * button, prints the toast and then prints the screen that login started.
 */
package com.meldebex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldebex.model.UserB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start (not part of the test run): the manifest's launcher activity under Robolectric,
 * the backend holding user "tutor" / "123456", the upload server on loopback. It prints the screen;
 * with -Dstart.user and -Dstart.password it types them, taps 登录 and prints the next screen.
 */
public class AppStart extends ScreenSupport {

    @Test
    public void start() throws Exception {
        UserB tutor = new UserB();
        tutor.setUsername("tutor");
        cn.bmob.v3.BmobBackend.signUp(tutor, "123456");
        // setPackage limits resolution to this app, so the activity found is its own launcher
        // entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // The resolved class is loaded by name, so no activity class is named in this test.
        Activity screen = start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher);
        print(screen);
        String user = System.getProperty("start.user");
        // Without start.user, only the first screen is printed.
        if (user != null) {
            ViewGroup root = (ViewGroup) screen.getWindow().getDecorView();
            // A missing start.password becomes an empty string.
            type(root, user, System.getProperty("start.password", ""));
            idle();
            System.out.println("toast: " + toast());
            Intent next = nextStarted(screen);
            // Null when login started nothing; then only the toast line is printed.
            if (next != null) {
                print(start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
            }
        }
    }

    /**
     * Counts the fields typed so far: the first EditText found gets the user and every later one
     * gets the password.
     */
    private static int typed;

    private static void type(View view, String user, String password) {
        if (view instanceof EditText) {
            ((EditText) view).setText(typed++ == 0 ? user : password);
        } else if (view instanceof Button && "登录".contentEquals(((Button) view).getText())) {
            // The walk is depth-first, so the button is clicked when it is reached, after the
            // fields that come before it in the tree.
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                type(((ViewGroup) view).getChildAt(i), user, password);
            }
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Views that are hidden or gone are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty texts fall back to the hint in parentheses; a view with neither gives (null)
            // and is left out.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (!shown.equals("(null)")) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
