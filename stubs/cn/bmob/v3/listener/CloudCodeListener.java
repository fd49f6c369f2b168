package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Stand-in for the Bmob SDK and its cloud: answer of a backend call, delivered on the main thread.
 */
public abstract class CloudCodeListener {

    public abstract void done(Object result, BmobException e);
}
