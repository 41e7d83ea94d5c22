/*
 * Client-side stub that turns two calls into synchronous Binder transactions on the held binder.
 * Each call obtains a data Parcel and a reply Parcel, writes the DESCRIPTOR token and its
 * argument, and transacts with flags 0. It then rethrows any remote exception, reads an int as a
 * boolean, and recycles both parcels in finally. The binder field must be set before either call.
 */
package ipc.proxy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import remote.ProxyRemoteCallback;

public final class ProxyServiceProxy implements ProxyServiceInterface { // Binder 呼び出しを隠す

    public IBinder binder;

    public boolean registerCallback(ProxyRemoteCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongInterface(callback);
            binder.transact(3, data, reply, 0);
            // readException must come before readInt, since it rethrows an exception the remote
            // side wrote and so readInt only sees a real result.
            reply.readException();
            return reply.readInt() != 0;
        }

        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public boolean isRunning() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeLong(0L);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        }

        finally {
            reply.recycle();
            data.recycle();
        }
    }
}
