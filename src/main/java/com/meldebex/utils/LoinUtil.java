/*
 * Signed in means Bmob has a cached current user as UserB; no network check is made.
 */
package com.meldebex.utils;

import cn.bmob.v3.BmobUser;

import com.meldebex.model.UserB;

public class LoinUtil {

    /**
     * 是否已登录
     */
    public static boolean islogin() {
        return BmobUser.getCurrentUser(UserB.class) != null;
    }
}
