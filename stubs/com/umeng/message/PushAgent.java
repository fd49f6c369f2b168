package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

/**
 * Stand-in for the push SDK and its servers: keeps what the app sets (on/off, mute seconds, quiet
 * window, sound and vibrate modes, tags) in memory; nothing leaves the machine. One agent per
 * application.
 */
public class PushAgent {

    private static PushAgent instance;

    private final Context appContext;
    private final TagManager tagManager = new TagManager();
    private boolean enabled = true;
    private int muteDurationSeconds;
    private int noDisturbStartHour, noDisturbStartMinute, noDisturbEndHour, noDisturbEndMinute;
    private int notificationPlaySound;
    private int notificationPlayVibrate;

    private PushAgent(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    /**
     * The service counts app starts for its statistics; with no service there is nothing to record.
     */
    public void onAppStart() {
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        // Always answers onSuccess at once in this stub; the real push SDK asks its servers and
        // may answer onFailure.
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }

    public boolean isPushCheck() {
        return enabled;
    }

    public void setMuteDurationSeconds(int seconds) {
        muteDurationSeconds = seconds;
    }

    /**
     * Quiet hours from start to end; a window of no length (start == end) turns them off.
     */
    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        noDisturbStartHour = startHour;
        noDisturbStartMinute = startMinute;
        noDisturbEndHour = endHour;
        noDisturbEndMinute = endMinute;
    }

    /**
     * The app passes 1 for on and 2 for off; 0 means never set.
     */
    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public void setNotificationPlayVibrate(int mode) {
        notificationPlayVibrate = mode;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public int getMuteDurationSeconds() {
        return muteDurationSeconds;
    }

    public int getNoDisturbStartHour() {
        return noDisturbStartHour;
    }

    public int getNoDisturbStartMinute() {
        return noDisturbStartMinute;
    }

    public int getNoDisturbEndHour() {
        return noDisturbEndHour;
    }

    public int getNoDisturbEndMinute() {
        return noDisturbEndMinute;
    }

    public int getNotificationPlaySound() {
        return notificationPlaySound;
    }

    public int getNotificationPlayVibrate() {
        return notificationPlayVibrate;
    }
}
