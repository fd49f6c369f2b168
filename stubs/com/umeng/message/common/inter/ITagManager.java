package com.umeng.message.common.inter;

/**
 * Stand-in for the push SDK: the tag service's result type, handed to TagManager.TCallBack.
 */
public interface ITagManager {

    class Result {
    }
}
