package com.umeng.message;

/**
 * Stand-in for the push SDK (its servers are not reachable from here): answer of PushAgent.enable / disable.
 */
public interface IUmengCallback {

    void onSuccess();

    void onFailure(String s, String s1);
}
