/*
 * Hosts the app's three-tab main screen and shows a dialog for a push message passed in through
 * the "pushmsg" extra. onCreate starts the SDKs and both background services. It then builds the
 * fragment list, gives it to the pager adapter and wires the radio group, in that order because
 * the adapter reads the list and the listener reads rb1 to rb3. Checking a radio button moves the
 * pager to the matching page, but page changes are not fed back to the radio group. Two back
 * presses within two seconds finish the activity.
 */
package com.meldebex;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.update.BmobUpdateAgent;

import com.meldebex.model.PushMsg;
import com.meldebex.utils.ToastUtils;
import com.meldebex.view.fragment.FindFragment;
import com.meldebex.view.fragment.MsgFragment;
import com.meldebex.view.fragment.UserFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    @Bind(R.id.main_rgp_menu)
    RadioGroup mainRgpMenu;
    @Bind(R.id.hot_viewpager)
    NoScrollViewPager hotViewpager;
    /**
     * Filled from the first three children of mainRgpMenu in onCreate; each of those children must
     * be a RadioButton or the cast fails.
     */
    RadioButton rb1, rb2, rb3;
    private static final int REQ_SET_WIFI = 200;
    private FindFragment findFragment;
    private MsgFragment msgFragment;
    private UserFragment userFragment;
    /**
     * Index 0, 1 and 2 are the pages the pager shows; initdata fills the list once, before the
     * adapter is set.
     */
    private List<Fragment> fragments = new ArrayList();
    private PushMsg pushMsg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainnew);
        PushAgent.getInstance(this).onAppStart();
        ButterKnife.bind(this);
        Bmob.initialize(this, "YOUR_BMOB_APP_ID");
        BmobUpdateAgent.update(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // Starts both long-running services; PushMsgService posts the notifications whose taps
        // reopen this activity with the "pushmsg" extra.
        Intent i = new Intent(this, PushMsgService.class);
        startService(i);
        Intent i2 = new Intent(this, NoKillService.class);
        startService(i2);
        // Null on a normal launch; set only when opened from a type "1" or "888" notification
        // built by PushMsgService.
        this.pushMsg = (PushMsg) getIntent().getSerializableExtra("pushmsg");
        if (pushMsg != null) {
            // Type "1" is a message addressed to this user: "查看" opens TaskedActivity with the
            // message's data as "rightid", while "忽略" just closes the dialog.
            if (pushMsg.getType().equals("1")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(pushMsg.getTitle());
                builder.setMessage(pushMsg.getConMsg());
                builder.setNegativeButton("忽略", null);
                builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogs, int which) {
                        Intent i = new Intent(MainActivity.this, TaskedActivity.class);
                        i.putExtra("rightid", pushMsg.getData());
                        i.putExtra("from", "view");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                });
                builder.show();
            }
            // Type "888" is a notice to every user; its dialog offers only a close button that
            // does nothing more.
            if (pushMsg.getType().equals("888")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(pushMsg.getTitle());
                builder.setMessage(pushMsg.getConMsg());
                builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogs, int which) {
                    }
                });
                builder.show();
            }
        }
        initdata();
        setAdapter();
        setListener();
        // Runs after setListener, so rb1.setChecked(true) already goes through the listener, which
        // calls setChocie(1). Checking the already checked rb1 again there does not fire the
        // listener, so nothing loops.
        rb1 = (RadioButton) mainRgpMenu.getChildAt(0);
        rb2 = (RadioButton) mainRgpMenu.getChildAt(1);
        rb3 = (RadioButton) mainRgpMenu.getChildAt(2);
        rb1.setChecked(true);
        hotViewpager.setCurrentItem(0);
    }

    /**
     * Adds or clears the translucent status bar flag on the window; onCreate only calls it with
     * true, and only on KitKat or later.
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


    /**
     * getCount and getItem read the fragments list on every call, so the list must be filled
     * before the pager asks for pages.
     */
    private void setAdapter() {
        FragmentPagerAdapter fr = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        hotViewpager.setAdapter(fr);
    }

    private void initdata() {
        findFragment = new FindFragment();
        fragments.add(findFragment);
        msgFragment = new MsgFragment();
        fragments.add(msgFragment);
        userFragment = new UserFragment();
        fragments.add(userFragment);
    }

    /**
     * Maps a 1-based tab number to the 0-based pager page and its button, e.g. 2 selects page 1
     * and rb2; any other number does nothing.
     */
    private void setChocie(int currenItem) {
        switch (currenItem) {
            case 1:
                hotViewpager.setCurrentItem(0);
                rb1.setChecked(true);
                break;
            case 2:
                hotViewpager.setCurrentItem(1);
                rb2.setChecked(true);
                break;
            case 3:
                hotViewpager.setCurrentItem(2);
                rb3.setChecked(true);
                break;
        }
    }

    private void setListener() {

        // Finds which of the three buttons was checked by comparing view ids, and turns it into a
        // tab number for setChocie.
        mainRgpMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb1.getId()) {
                    setChocie(1);
                } else if (checkedId == rb2.getId()) {
                    setChocie(2);
                } else if (checkedId == rb3.getId()) {
                    setChocie(3);
                }
            }
        });
        hotViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet, so
     * the first press always shows the toast.
     */
    private long mExitTime = 0;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: if the toast was shown at 10,000 ms, a press at 11,500 ms is 1,500 ms later
            // and finishes the activity, while a press at 12,500 ms shows the toast again and
            // restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.showToast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true marks the back key as handled here, so the superclass's default back
            // handling is skipped.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Paired with the onResume report to the Umeng analytics agent, which tracks this screen's
     * sessions from the two calls.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
