package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the push SDK's tag service: keeps the device's subscribed tags on this machine.
 */
public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    private final List<String> tags = new ArrayList<>();

    /**
     * Replaces the subscribed tags with these and answers at once.
     */
    public void update(TCallBack callBack, String... tags) {
        this.tags.clear();
        this.tags.addAll(Arrays.asList(tags));
        // Always reports success here; the real tag service can report failure.
        callBack.onMessage(true, new ITagManager.Result());
    }

    public List<String> getTags() {
        return new ArrayList<>(tags);
    }
}
