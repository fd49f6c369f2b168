/*
 * Shows the notification settings screen, where four switches load their starting state from
 * CommConfig and write each change straight back to it. PushMsgService reads these values when it
 * builds notifications. The push switch controls whether the other three can be tapped. onCreate
 * binds and sets up the views, then sends a user who is not logged in to LoginActivity and closes
 * this screen.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobUser;

import com.meldebex.model.CommConfig;
import com.meldebex.model.UserB;
import com.meldebex.utils.LoinUtil;
import com.meldebex.utils.ToastUtils;
import com.meldebex.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 系统设置界面
 */
public class SettingActivity extends AppCompatActivity {

    @Bind(R.id.switch_ts)
    SwitchButton switch_ts;
    @Bind(R.id.switch_sy)
    SwitchButton switch_sy;
    @Bind(R.id.switch_zd)
    SwitchButton switch_zd;
    @Bind(R.id.switch_mdr)
    SwitchButton switch_mdr;

    /**
     * Set only when a user is logged in; otherwise the activity finishes.
     */
    private UserB userB=null;//当前用户信息
    private ImageView backiv;//返回button
    private TextView tv;//标题

    private void chaxun() {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding comes before initview because initview reads the switch fields.
        ButterKnife.bind(this);
        initview();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // The views are already set up when this check runs; without a login the screen is
        // replaced by LoginActivity.
        if(LoinUtil.islogin()){
        this.userB = BmobUser.getCurrentUser(UserB.class);
        }else{
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();
        }
    }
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

    /***
     * 初始化view
     */
    private void initview() {
       // Sets the title on the shared title bar and shows its back image, which closes the screen.
       tv = findViewById(R.id.txt_title);
        tv.setText("系统设置");
        backiv = findViewById(R.id.img_fanhui);
        backiv.setVisibility(View.VISIBLE);
        backiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each switch gets its stored value before its listener is attached, so loading the values
        // does not write them back.
        switch_ts.setChecked(CommConfig.getConfig().isPushEnable(this));
        // The sound, vibrate and switch_mdr switches can be tapped only while push is on; their
        // checked state is kept either way.
        switch_sy.setClickable(switch_ts.isChecked());
        switch_zd.setClickable(switch_ts.isChecked());
        switch_mdr.setClickable(switch_ts.isChecked());
        switch_ts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    switch_sy.setClickable(true);
                    switch_zd.setClickable(true);
                    switch_mdr.setClickable(true);
                }else {
                    switch_sy.setClickable(false);
                    switch_zd.setClickable(false);
                    switch_mdr.setClickable(false);
                }
                // Only clickability changes, so turning push off keeps the other settings stored;
                // PushMsgService checks the push setting first and ignores them while it is off.
                CommConfig.getConfig().setSDKPushable(SettingActivity.this, isChecked);
            }
        });
        switch_mdr.setChecked(CommConfig.getConfig().isMdrEnable(this));
        switch_mdr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommConfig.getConfig().setMdrable(SettingActivity.this, isChecked);
            }
        });
        switch_sy.setChecked(CommConfig.getConfig().isSyEnable(this));
        switch_sy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommConfig.getConfig().setSyable(SettingActivity.this, isChecked);
            }
        });
        switch_zd.setChecked(CommConfig.getConfig().isZdEnable(this));
        switch_zd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommConfig.getConfig().setZdable(SettingActivity.this, isChecked);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Paired with the onResume report to the Umeng analytics agent for this screen's sessions.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void toast(String s) {
        ToastUtils.showToast(s);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
