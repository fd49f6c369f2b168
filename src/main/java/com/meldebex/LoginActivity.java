/*
 * Decides at launch whether the sign-in form is needed. If LoinUtil.islogin finds a cached user,
 * onCreate forwards to MainActivity before any layout is set. Otherwise the button runs login,
 * which checks both fields and calls UserB.login. On success the callback goes to the same toMain;
 * on failure it toasts the exception message.
 */
package com.meldebex;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.meldebex.model.UserB;
import com.meldebex.utils.LoinUtil;
import com.meldebex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Launcher. A signed-in user goes straight on to MainActivity; otherwise signs in with username
 * and password.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText et_username;
    private EditText et_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LoinUtil.islogin()) {
            toMain();
            // The return is needed because finish does not end onCreate, and without it the login
            // layout and listeners below would still be set up.
            return;
        }
        setContentView(R.layout.activity_login);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Same status-bar handling as Activitylist: sets or clears only FLAG_TRANSLUCENT_STATUS and
     * writes the attributes back.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void login() {
        // Only the username is trimmed; the password is sent exactly as typed, spaces included.
        String name = et_username.getText().toString().trim();
        String password = et_password.getText().toString();
        // The checks run in order, so an empty username is reported before an empty password, and
        // neither case makes a network call.
        if (name.equals("")) {
            ToastUtils.showToast("请输入用户名");
            return;
        }
        if (password.equals("")) {
            ToastUtils.showToast("请输入密码");
            return;
        }
        UserB user = new UserB();
        user.setUsername(name);
        user.setPassword(password);
        // Asynchronous: done runs later, and e == null is the only test for success. Example: a
        // wrong password shows 登录失败： followed by the server's message.
        user.login(new SaveListener<UserB>() {
            @Override
            public void done(UserB userB, BmobException e) {
                if (e == null) {
                    toMain();
                } else {
                    ToastUtils.showToast("登录失败：" + e.getMessage());
                }
            }
        });
    }

    /**
     * MainActivity starts as a fresh task, so its pages load for the signed-in user.
     */
    private void toMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK. Together they drop the current
        // task, so Back from MainActivity leaves the app instead of returning to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause to time this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
