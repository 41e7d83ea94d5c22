package remote;

import android.os.IInterface;

/**
 * A client's callback that the proxy service keeps.
 */
public interface ProxyRemoteCallback extends IInterface {
}
