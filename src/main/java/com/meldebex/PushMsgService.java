/*
 * Runs in the background, listens to Bmob real-time updates of the PushMsg table and turns
 * matching rows into notifications that open MainActivity. init connects first and subscribes once
 * the connection succeeds. Each change then passes the push setting, and then a type check: "888"
 * goes to everyone, while "1" and "0" need a logged-in user whose id or subject list matches. On
 * create and on memory trimming, the service starts NoKillService through its own binder stub
 * whenever the process named in Process_Name is not found. It also asks the system to restart it
 * when killed.
 */
package com.meldebex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobRealTimeData;
import cn.bmob.v3.listener.ValueEventListener;

import com.meldebex.model.CommConfig;
import com.meldebex.model.PushMsg;
import com.meldebex.model.UserB;
import com.meldebex.utils.LoinUtil;
import com.meldebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * PushMsgService
 * 消息提醒服务
 */
public class PushMsgService extends Service {
    private String TAG = this.getClass().getName();
    /**
     * keepService2 starts NoKillService whenever Utils.isProessRunning finds no process with this
     * name.
     */
    private String Process_Name = "com.meldebex:nokill";
    /**
     * Real-time connection shared by init, which subscribes, and onDestroy, which unsubscribes.
     */
    BmobRealTimeData data = new BmobRealTimeData();
    /**
     * Binder stub whose methods start or stop NoKillService through the base context; keepService2
     * calls startService on it directly, and onBind returns it to clients.
     */
    private StrongService startS2 = new StrongService.Stub() {
        @Override
        public void stopService() throws RemoteException {
            Intent s2 = new Intent(getBaseContext(), NoKillService.class);
            getBaseContext().stopService(s2);
        }

        @Override
        public void startService() throws RemoteException {
            Intent ks2 = new Intent(getBaseContext(), NoKillService.class);
            getBaseContext().startService(ks2);
        }
    };

    private void init() {
        Bmob.initialize(this, "YOUR_BMOB_APP_ID");
        data.start(new ValueEventListener() {
            @Override
            public void onConnectCompleted(Exception ex) {
                Log.d("bmob", "连接成功:" + data.isConnected());
                // Subscribes only when the connect callback reports no error and the client
                // reports a connection; otherwise no table updates arrive.
                if (ex == null) {
                    if (data.isConnected()) {
                        data.subTableUpdate("PushMsg"); //监听PushMsg表的数据更新
                    }
                }
            }

            @Override
            public void onDataChange(JSONObject change) {
                // Only "updateTable" actions are handled; the changed row sits under "data".
                if ("updateTable".equals(change.optString("action"))) {//如果是更新数据
                    JSONObject object = change.optJSONObject("data");
                    // Copied into a PushMsg so it can travel as the "pushmsg" extra that
                    // MainActivity reads to show its dialog; optString turns missing keys into
                    // empty strings.
                    PushMsg pushMsg = new PushMsg();
                    pushMsg.setConMsg(object.optString("conMsg"));
                    pushMsg.setData(object.optString("data"));
                    pushMsg.setTitle(object.optString("title"));
                    pushMsg.setType(object.optString("type"));
                    Log.d("bmob", "(" + object.optString("action") + ")数据：" + object.toString());
                    if (CommConfig.getConfig().isPushEnable(getApplicationContext())) {
                        // Chooses notification defaults from the sound and vibrate settings, and
                        // each later check replaces the earlier value rather than adding to it.
                        // Example: sound on and vibrate off gives DEFAULT_SOUND, vibrate alone
                        // gives DEFAULT_VIBRATE, both give DEFAULT_ALL, and neither keeps
                        // DEFAULT_LIGHTS.
                        int nt = Notification.DEFAULT_LIGHTS;
                        if (CommConfig.getConfig().isSyEnable(getApplicationContext())) {
                            nt = Notification.DEFAULT_SOUND;
                        }
                        if (CommConfig.getConfig().isZdEnable(getApplicationContext())) {
                            nt = Notification.DEFAULT_VIBRATE;
                        }
                        if (CommConfig.getConfig().isSyEnable(getApplicationContext()) && CommConfig.getConfig().isZdEnable(getApplicationContext())) {
                            nt = Notification.DEFAULT_ALL;
                        }
                        if (object.optString("type").equals("888")) {
                            Intent ior = new Intent(getApplicationContext(), MainActivity.class);
                            ior.putExtra("pushmsg", pushMsg);
                            // The row's "pushid" is both the request code here and the
                            // notification id below. Rows with different ids therefore get
                            // separate pending intents and notifications, while a repeated id
                            // replaces the earlier notification; FLAG_ONE_SHOT lets the pending
                            // intent fire once.
                            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), object.optInt("pushid"), ior, PendingIntent.FLAG_ONE_SHOT);
                            NotificationManager mNotificationManager = (NotificationManager)
                                    getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
                            mBuilder.setContentTitle(object.optString("title")).
                                    setContentText(object.optString("conMsg")).
                                    setContentIntent(pendingIntent).
                                    setTicker(object.optString("title")).
                                    setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_HIGH).
                                    setOngoing(false).setDefaults(nt).setSmallIcon(R.drawable.ic_launcher);
                            Notification notification = mBuilder.build();
                            // Auto-cancel removes the notification when the user taps it.
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            mNotificationManager.notify(object.optInt("pushid"), notification);
                        }
                        // Types "1" and "0" depend on the current user, so both are skipped when
                        // no user is logged in.
                        if (LoinUtil.islogin()) {
                            String name = UserB.getCurrentUser(UserB.class).getObjectId();
                            // Shown only when the row's "to" field equals the current user's
                            // object id.
                            if (object.optString("type").equals("1") && object.optString("to").equals(name)) {
                                Intent ior = new Intent(getApplicationContext(), MainActivity.class);
                                ior.putExtra("pushmsg", pushMsg);
                                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), object.optInt("pushid"), ior, PendingIntent.FLAG_ONE_SHOT);
                                NotificationManager mNotificationManager = (NotificationManager)
                                        getSystemService(Context.NOTIFICATION_SERVICE);
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
                                mBuilder.setContentTitle(object.optString("title")).
                                        setContentText(object.optString("conMsg")).
                                        setContentIntent(pendingIntent).
                                        setTicker(object.optString("title")).
                                        setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_HIGH).
                                        setOngoing(false).setDefaults(nt).setSmallIcon(R.drawable.ic_launcher);
                                Notification notification = mBuilder.build();
                                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                mNotificationManager.notify(object.optInt("pushid"), notification);
                            }
                            // A type "0" row is shown when its "data" value is in the current
                            // user's subject list. The intent carries no "pushmsg" extra, so a tap
                            // opens MainActivity without a dialog.
                            if (object.optString("type").equals("0")&&isdt(object.optString("data"))) {
                                Intent ior = new Intent(getApplicationContext(), MainActivity.class);
                                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), object.optInt("pushid"), ior, PendingIntent.FLAG_ONE_SHOT);
                                NotificationManager mNotificationManager = (NotificationManager)
                                        getSystemService(Context.NOTIFICATION_SERVICE);
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
                                mBuilder.setContentTitle(object.optString("title")).
                                        setContentText(object.optString("conMsg")).
                                        setContentIntent(pendingIntent).
                                        setTicker(object.optString("title")).
                                        setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).
                                        setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.ic_launcher);
                                Notification notification = mBuilder.build();
                                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                mNotificationManager.notify(object.optInt("pushid"), notification);
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * 判断该值是否在当前用户的 listSubject 中
     */
    private boolean isdt(String value) {
        // Scans the current user's subject list in order; a null or empty list, or no match, gives
        // false. Example: with ["a","b"], "b" matches at index 1 and returns true.
        ArrayList<String> listSubject = UserB.getCurrentUser(UserB.class).getListSubject();
        if (listSubject == null) {
            return false;
        } else {
            if (listSubject.size() > 0) {
                for (int i = 0; i < listSubject.size(); i++) {
                    if (value.equals(listSubject.get(i))) {
                        return true;
                    }
                }
                return false;
            } else return false;
        }
    }

    /**
     * Called on memory pressure at any level; here it only restarts NoKillService if that process
     * is not running.
     */
    @Override
    public void onTrimMemory(int level) {
        keepService2();
    }

    @Override
    public void onCreate() {
        init();
        // Connects and subscribes first, then starts NoKillService if that process is not running.
        keepService2();
    }

    private void keepService2() {
        boolean isRun = Utils.isProessRunning(this, Process_Name);

        if (!isRun) {
            try {
                startS2.startService();
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read, so a restart with a null intent needs no handling.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Ends the PushMsg table subscription opened in init.
        data.unsubTableUpdate("PushMsg");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The stub is a Binder, so the cast holds, and clients receive the start and stop
        // interface for NoKillService.
        return (IBinder) startS2;
    }
}
