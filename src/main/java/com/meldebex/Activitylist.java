/*
 * Builds a titled screen with a back arrow and a tab strip over a pager of six CommonindexFragment
 * pages, one for each entry of STRATEGY. onCreate builds the pages from that array, so the array
 * order is also the tab order and the page index each fragment gets. The title text also picks the
 * starting tab. The only other work is status-bar translucency and analytics session calls.
 */
package com.meldebex;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldebex.view.fragment.CommonindexFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.analytics.MobclickAgent;

/**
 * The user's tasks in tabs by state; each tab is a CommonindexFragment that reads its position.
 * The "from" extra is the title; "我申诉的信息" opens on the 申诉中 tab.
 */
public class Activitylist extends AppCompatActivity {

    // Same titles and order as CommonindexFragment.STRATEGY, which filters by the tab position.
    private String STRATEGY[] = {"全部", "已接单", "待验收", "追问中", "已完成", "申诉中"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so the @TargetApi method is
            // called only behind this check.
            setTranslucentStatus(true);
        }
        // A missing extra leaves from null; the comparison below calls equals on the literal, so
        // that case still opens on the first tab.
        String from = getIntent().getStringExtra("from");
        TextView tv = findViewById(R.id.txt_title);
        tv.setText(from);
        ImageView backiv = findViewById(R.id.img_fanhui);
        backiv.setVisibility(View.VISIBLE);
        backiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentPagerItems.Creator pages = FragmentPagerItems.with(this);
        // Every page uses the same fragment class, so only a page's index in STRATEGY tells it
        // apart from the others.
        for (String title : STRATEGY) {
            pages.add(title, CommonindexFragment.class);
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages.create()));
        SmartTabLayout tabs = findViewById(R.id.viewpagertab);
        // This must run after the adapter is set, because the tab strip reads its tab titles from
        // the pager's adapter.
        tabs.setViewPager(viewPager);
        if ("我申诉的信息".equals(from)) {
            // length - 1 is 5, which selects 申诉中; this depends on the array, so that title must
            // stay last.
            viewPager.setCurrentItem(STRATEGY.length - 1);
        }
    }

    /**
     * Sets or clears only the translucent-status bit and keeps every other window flag; the change
     * takes effect only once the attributes are passed back through setAttributes.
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

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so that Umeng analytics can time the session on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
