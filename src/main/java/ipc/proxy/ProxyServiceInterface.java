package ipc.proxy;

import android.os.IInterface;
import android.os.RemoteException;

import remote.ProxyRemoteCallback;

/**
 * The proxy service's Binder interface: code 2 asks whether the proxy runs, code 3 registers a
 * callback.
 */
public interface ProxyServiceInterface extends IInterface {

    /**
     * Both sides must write and check this exact token, as ProxyService's enforceInterface does.
     */
    String DESCRIPTOR = "ipc.proxy.ProxyServiceInterface";

    boolean isRunning() throws RemoteException;

    boolean registerCallback(ProxyRemoteCallback callback) throws RemoteException;
}
