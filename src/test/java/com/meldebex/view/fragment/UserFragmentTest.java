/*
 * Robolectric tests of UserFragment, the third tab of MainActivity, which shows the signed-in
 * user's profile and wallet and has tiles that open other screens. Users come from JSON so that
 * only some fields are set, and Order rows set the wallet total. The open helper starts
 * MainActivity, selects the tab, idles, and returns the fragment's view for text checks and tile
 * taps.
 */
package com.meldebex.view.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobBackend;
import cn.bmob.v3.BmobUser;

import com.google.gson.Gson;
import com.meldebex.Activitylist;
import com.meldebex.BianjiActivity;
import com.meldebex.DtActivity;
import com.meldebex.JinkuActivity;
import com.meldebex.LoginActivity;
import com.meldebex.MainActivity;
import com.meldebex.R;
import com.meldebex.ScreenSupport;
import com.meldebex.ShActivity;
import com.meldebex.model.Order;
import com.meldebex.model.UserB;

import org.junit.Test;

public class UserFragmentTest extends ScreenSupport {

    private MainActivity main;

    /**
     * Money is in cents; every order counts toward the total of the user whose id it carries.
     */
    private static void order(String userid, int money) {
        Order order = new Order();
        order.setUserid(userid);
        order.setMoney(money);
        BmobBackend.put(order);
    }

    /**
     * Stores the started activity in main, so tap can read the intents it starts.
     */
    private View open() {
        main = start(MainActivity.class, intent(MainActivity.class));
        ((RadioGroup) main.findViewById(R.id.main_rgp_menu)).getChildAt(2).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next intent the activity started, so each tap is checked on its own.
     */
    private Intent tap(View page, int id) {
        page.findViewById(id).performClick();
        return nextStarted(main);
    }

    /** 蜂鸟+uid, ID, 未知 city, 已认证 and the wallet total of the user's Orders. */
    @Test
    public void profileAndWallet() {
        // Gives only a uid and auth true; with no nickname or city the name falls back to "蜂鸟"
        // plus the uid and the city to "未知".
        String me = signIn(new Gson().fromJson("{\"uid\":7,\"accountMessage\":{\"auth\":true}}", UserB.class)).getObjectId();
        order(me, 1250);
        order(me, 300);
        // The other user's order is left out: 1250 + 300 = 1550 cents, shown as "15.50元".
        order("someone", 10000);
        View page = open();
        assertEquals("蜂鸟7", text(page, R.id.tv_name));
        assertEquals("ID:7", text(page, R.id.tv_code));
        assertEquals("未知", text(page, R.id.tv_city));
        assertEquals("已认证", text(page, R.id.mypyqtv));
        assertEquals("15.50元", text(page, R.id.tv_favorites));
    }

    /** Leaving the Me tab before the wallet total comes back. */
    @Test
    public void leaveBeforeTheTotal() {
        order(signIn(new UserB()).getObjectId(), 1250);
        main = start(MainActivity.class, intent(MainActivity.class));
        RadioGroup tabs = main.findViewById(R.id.main_rgp_menu);
        // Switches away before idling, so the total query is still pending when the tab is left.
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(0).performClick();
        idle();
        // Opens a new activity, whose total must still be right.
        assertEquals("12.50元", text(open(), R.id.tv_favorites));
    }

    /** A set nickname and city show; auth false keeps 未认证. */
    @Test
    public void nicknameAndCity() {
        // auth is not set here, so the default shows "未认证".
        signIn(new Gson().fromJson("{\"uid\":7,\"nickName\":\"小明\",\"city\":\"杭州\"}", UserB.class));
        View page = open();
        assertEquals("小明", text(page, R.id.tv_name));
        assertEquals("杭州", text(page, R.id.tv_city));
        assertEquals("未认证", text(page, R.id.mypyqtv));
    }

    /** The tiles open their screens; signed out they open LoginActivity. */
    @Test
    public void tiles() {
        signIn(new UserB());
        View page = open();
        assertEquals(BianjiActivity.class.getName(), tap(page, R.id.img_icon).getComponent().getClassName());
        assertEquals(BianjiActivity.class.getName(), tap(page, R.id.iv_avatar_alpha).getComponent().getClassName());
        assertEquals(ShActivity.class.getName(), tap(page, R.id.mypyq).getComponent().getClassName());
        assertEquals(DtActivity.class.getName(), tap(page, R.id.myjd).getComponent().getClassName());
        assertEquals(JinkuActivity.class.getName(), tap(page, R.id.myjk).getComponent().getClassName());
        Intent list = tap(page, R.id.mypost);
        assertEquals(Activitylist.class.getName(), list.getComponent().getClassName());
        assertEquals("我的作业单", list.getStringExtra("from"));
        assertEquals("我申诉的信息", tap(page, R.id.myss).getStringExtra("from"));
        // Once signed out, the two tiles that need a user open LoginActivity.
        BmobUser.logOut();
        assertEquals(LoginActivity.class.getName(), tap(page, R.id.mypost).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), tap(page, R.id.myjk).getComponent().getClassName());
    }
}
