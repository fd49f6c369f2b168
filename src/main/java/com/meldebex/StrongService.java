/*
 * Declares start and stop calls and implements both sides of the binder protocol for them. A
 * service extends Stub and returns it from onBind. A client passes the IBinder it receives to
 * asInterface, which returns the Stub itself in the same process or a Proxy otherwise. The Proxy
 * writes DESCRIPTOR and a transaction code into a Parcel; onTransact checks the token, runs the
 * matching method and writes back an empty exception header.
 */
package com.meldebex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the two keep-alive services, each starting or stopping its peer. Shaped as
 * the AIDL compiler shapes an interface, written by hand.
 */
public interface StrongService extends IInterface {

    void startService() throws RemoteException;

    void stopService() throws RemoteException;

    abstract static class Stub extends Binder implements StrongService {
        /**
         * Both ends must use the same token, because enforceInterface rejects a Parcel written
         * with a different one.
         */
        private static final String DESCRIPTOR = "com.meldebex.StrongService";
        static final int TRANSACTION_startService = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * The codes are fixed by position and the Proxy and Stub must agree on them, so any added
         * method needs the next unused number.
         */
        static final int TRANSACTION_stopService = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface can find it
            // within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static StrongService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The binder is in the same process, so its methods are called directly without
            // Parcels.
            if (iin instanceof StrongService) {
                return (StrongService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's descriptor query, answered with DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startService:
                    data.enforceInterface(DESCRIPTOR);
                    startService();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopService:
                    data.enforceInterface(DESCRIPTOR);
                    stopService();
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements StrongService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void startService() throws RemoteException {
                call(TRANSACTION_startService);
            }

            @Override
            public void stopService() throws RemoteException {
                call(TRANSACTION_stopService);
            }

            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows any exception the remote side wrote; after writeNoException it
                    // returns normally.
                    reply.readException();
                } finally {
                    // The finally returns both Parcels to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
