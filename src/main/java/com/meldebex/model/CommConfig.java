/*
 * Process-wide singleton holding the logged-in UserB and a set of boolean user settings. Each
 * setting is saved under its own key in the SharedPreferences file named config. Every setter
 * except setRenzhen then applies the change to the Umeng PushAgent. Getters read only the saved
 * flag and never query the SDK. With nothing saved, push, no-disturb, sound and vibration report
 * true and rz reports false, even before any setter has configured the SDK.
 */
package com.meldebex.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldebex.utils.ShareUtils;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

public final class CommConfig {

	private static CommConfig mConfig;
	/**
	 * Guards lazy creation so that concurrent first calls to getConfig build only one instance.
	 */
	private static final Object mLock = new Object();
	/**
	 * Public and mutable: it starts as an empty UserB and setCurrentUser may replace it, even with
	 * null.
	 */
	public UserB loginedUser;//上线用户
	
	private CommConfig(){
		loginedUser=new UserB();
	}

	public static CommConfig getConfig() {
		synchronized (mLock) {
			if (null == mConfig) {
				mConfig = new CommConfig();
			}
		}
		return mConfig;
	}
	
	public void setCurrentUser(UserB user){
		this.loginedUser=user;
	}
	
	/**
	 * 是否接受消息推送
	 * @param context
	 * @return
	 */
	public boolean isPushEnable(Context context) {
		SharedPreferences sp = ShareUtils.getSharePrefEdit(context, "config");
		return sp.getBoolean("pushable", true);
	}
	
	public void setSDKPushable(Context context, boolean b) {
		SharedPreferences sp = ShareUtils.getSharePrefEdit(context, "config");

		// commit writes synchronously, so the flag is stored before the SDK call below is made.
		sp.edit().putBoolean("pushable", b).commit();
		final PushAgent mPushAgent = PushAgent.getInstance(context);
		// Enabling is skipped when isPushCheck already reports true. Failures in either callback
		// are ignored, and the saved flag stays changed.
		if (b && !mPushAgent.isPushCheck()) {
			mPushAgent.enable(new IUmengCallback() {

				@Override
				public void onSuccess() {
					// Runs only after enable succeeds, and sets the mute duration to 120 seconds.
					mPushAgent.setMuteDurationSeconds(120);
				}

				@Override
				public void onFailure(String s, String s1) {
				}
			});
		} else if (!b) {
			mPushAgent.disable(new IUmengCallback() {

				@Override
				public void onSuccess() {
				}

				@Override
				public void onFailure(String s, String s1) {
				}

			});

		}
	}


	public boolean isRenzhen(Context context) {
		SharedPreferences sp = ShareUtils.getSharePrefEdit(context, "config");
		return sp.getBoolean("rz", false);
	}

	public void setRenzhen(Context context, boolean b) {
		SharedPreferences sp = ShareUtils.getSharePrefEdit(context, "config");

		sp.edit().putBoolean("rz", b).commit();

	}
	
	
	
	/**
	 * 免打扰 是否可用
	 * @param context
	 * @return
	 */

	public boolean isMdrEnable(Context context) {
		SharedPreferences sp = ShareUtils.getSharePrefEdit(context, "config");
		return sp.getBoolean("mdr", true);
	}
	
	public void setMdrable(Context context, boolean b) {
		SharedPreferences sp = ShareUtils.getSharePrefEdit(context, "config");
		sp.edit().putBoolean("mdr", b).commit();
		final PushAgent mPushAgent = PushAgent.getInstance(context); 
		// When on, the no-disturb window is 23:00 to 07:00; when off, all four values are passed
		// as zero.
		if (b) {
			final int startTimeHour = 23;
			final int startTimeMinute = 0;
			final int endTimeHour = 7;
			final int endTimeMinute = 0;
			mPushAgent.setNoDisturbMode(startTimeHour, startTimeMinute, endTimeHour, endTimeMinute);
		} else {
			final int startTimeHour = 0;
			final int startTimeMinute = 0;
			final int endTimeHour = 0;
			final int endTimeMinute = 0;
			mPushAgent.setNoDisturbMode(startTimeHour, startTimeMinute, endTimeHour, endTimeMinute);
		}
	}
	
	
	
	
	/**
	 * 声音 是否可用
	 * @param context
	 * @return
	 */
	public boolean isSyEnable(Context context) {
		SharedPreferences sp = ShareUtils.getSharePrefEdit(context, "config");
		return sp.getBoolean("sy", true);
	}
	
	public void setSyable(Context context, boolean b) {
		SharedPreferences sp = ShareUtils.getSharePrefEdit(context, "config");
		sp.edit().putBoolean("sy", b).commit();
		final PushAgent mPushAgent = PushAgent.getInstance(context);
		// Passes 1 when on and 2 when off; setZdable uses the same pairing for vibration.
		if (b) {
			mPushAgent.setNotificationPlaySound(1);
		} else {
			mPushAgent.setNotificationPlaySound(2);
		}
	}
    
    /**
     * 震动 是否可用
     * @param context
     * @return
     */
    public boolean isZdEnable(Context context) {
        SharedPreferences sp = ShareUtils.getSharePrefEdit(context, "config");
        return sp.getBoolean("Zd", true);
    }
    
    public void setZdable(Context context, boolean b) {
        SharedPreferences sp = ShareUtils.getSharePrefEdit(context, "config");
        sp.edit().putBoolean("Zd", b).commit();
        final PushAgent mPushAgent = PushAgent.getInstance(context);
        if (b) {
            mPushAgent.setNotificationPlayVibrate(1);
        } else {
        	mPushAgent.setNotificationPlayVibrate(2);
        }
    }
}
