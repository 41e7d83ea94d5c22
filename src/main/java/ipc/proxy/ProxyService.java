/*
 * Keeps one LocalProxyServer and one RemoteCallbackList for the service's lifetime. onCreate hands
 * the server to ProxyOverrideManager.applyProxyOverride. Every onBind returns a new Binder, and
 * each of these Binders reads the same server and list. It answers codes 2 and 3 itself and leaves
 * every other code to Binder's default handling.
 */
package ipc.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import localproxy.LocalProxyServer;

import remote.ProxyRemoteCallback;

import seltera.webview.ProxyOverrideManager;

/**
 * Runs the local proxy and answers ProxyServiceProxy over Binder.
 */
public class ProxyService extends Service {

    private final LocalProxyServer proxyServer = new LocalProxyServer();

    private final RemoteCallbackList<ProxyRemoteCallback> callbacks = new RemoteCallbackList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        ProxyOverrideManager.applyProxyOverride(proxyServer);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != 2 && code != 3) {
                    return super.onTransact(code, data, reply, flags);
                }
                // A caller whose parcel carries a different descriptor makes this throw before
                // anything is read.
                data.enforceInterface(ProxyServiceInterface.DESCRIPTOR);
                boolean result;
                if (code == 2) {
                    // Code 2's argument is read to move past it and is not used; the reply is the
                    // server's running flag.
                    data.readLong();
                    result = proxyServer.isRunning();
                } else {
                    IBinder callback = data.readStrongBinder();
                    // The lambda is a ProxyRemoteCallback whose asBinder returns the caller's
                    // binder, and the reply is register's boolean.
                    result = callbacks.register(() -> callback);
                }
                // The no-exception marker comes first, then the boolean as int 1 or 0, the order a
                // client's readException then readInt expects.
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
        };
    }
}
