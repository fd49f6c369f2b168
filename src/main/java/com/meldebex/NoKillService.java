/*
 * Keeps PushMsgService running from a separate service. Each start command and each memory-trim
 * callback asks Utils.isProessRunning about com.meldebex; if that process is not found,
 * PushMsgService is started through this service's own StrongService binder. Bound clients receive
 * the same binder, so they can start or stop PushMsgService too.
 */
package com.meldebex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.meldebex.utils.Utils;

/**
 * NoKillService
 * 守护服务: runs in its own process (com.meldebex:nokill) and restarts PushMsgService when the
 * app's main process is gone, as PushMsgService does for this one.
 */
public class NoKillService extends Service {

    private String Process_Name = "com.meldebex";
    /**
     * Lets callers start or stop PushMsgService. It is also the binder returned from onBind.
     */
    private StrongService startS1 = new StrongService.Stub() {
        @Override
        public void stopService() throws RemoteException {
            Intent s1 = new Intent(getBaseContext(), PushMsgService.class);
            getBaseContext().stopService(s1);
        }

        @Override
        public void startService() throws RemoteException {
            Intent ks1 = new Intent(getBaseContext(), PushMsgService.class);
            getBaseContext().startService(ks1);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        keepService1();
        // START_STICKY asks the system to recreate the service after it is killed, which runs the
        // check again.
        return START_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        // Trim callbacks at every level repeat the check; super.onTrimMemory is not called.
        keepService1();
    }

    /**
     * Starts PushMsgService only when the main process is not found.
     */
    private void keepService1() {
        boolean isRun = Utils.isProessRunning(this, Process_Name);
        if (!isRun) {
            try {
                // A direct call on the local Stub object, so no transaction or Parcel is involved.
                startS1.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) startS1;
    }
}
