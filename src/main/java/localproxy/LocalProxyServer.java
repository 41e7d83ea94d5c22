/*
 * getPort lazily binds a loopback ServerSocket on a port the system picks. start binds that socket
 * if needed, sets running, and accepts clients on a daemon thread, giving each client its own
 * daemon thread. serve reads one request: anything but CONNECT host:port gets 400, and a CONNECT
 * opens an upstream socket, answers 200, and relays bytes both ways on two threads. running turns
 * false once accept throws.
 */
package localproxy;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import seltera.webview.ProxyOverrideManager;

/**
 * A loopback HTTP proxy that serves CONNECT tunnels and refuses every other request.
 */
public final class LocalProxyServer {

    public ProxyOverrideManager overrideManager;

    private ServerSocket serverSocket;

    /**
     * Volatile because the accept thread writes it while Binder threads read it through isRunning.
     */
    private volatile boolean running;

    /**
     * Synchronized so that two first calls still bind a single socket; port 0 lets the system
     * choose, the backlog is 50, and later calls return the same port.
     */
    public synchronized int getPort() throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        }
        return serverSocket.getLocalPort();
    }

    public boolean isRunning() {
        return running;
    }

    public void start() throws IOException {
        // Binding comes first, so a bind failure throws out of start with running still false.
        getPort();
        running = true;
        startDaemon(() -> {
            try {
                // Ends only when accept throws, for example after the socket closes; from then on,
                // no client is taken.
                while (true) {
                    Socket client = serverSocket.accept();
                    startDaemon(() -> serve(client));
                }
            } catch (IOException e) {
                running = false;
            }
        });
    }

    /**
     * Daemon threads do not keep the process alive after the other threads end.
     */
    private static void startDaemon(Runnable task) {
        Thread thread = new Thread(task, "local-proxy");
        thread.setDaemon(true);
        thread.start();
    }

    // "CONNECT host:port HTTP/1.1" and its headers, then the tunnel
    private static void serve(Socket client) {
        // The client is closed when serve returns, whether it answered 400, relayed, or failed.
        try (client) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            // For "CONNECT a.example:443 HTTP/1.1" this gives three words: the method, the target
            // and the version.
            String[] requestLine = readLine(in).split(" ");
            while (!readLine(in).isEmpty()) {
                // headers are not needed for a tunnel
            }
            // For "a.example:443" the last colon is at 9, so the host is "a.example" and the port
            // is 443. A request line without three words, a non-CONNECT method or a target without
            // a colon gives -1.
            int colon = requestLine.length == 3 && requestLine[0].equals("CONNECT") ? requestLine[1].lastIndexOf(':') : -1;
            if (colon < 0) {
                out.write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            // If the upstream connect fails, the IOException is logged and the client is closed
            // without a reply.
            Socket upstream = new Socket(requestLine[1].substring(0, colon), Integer.parseInt(requestLine[1].substring(colon + 1)));
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // One direction runs on a new thread and the other on this one, so serve returns once
            // client-to-upstream copying ends.
            startDaemon(() -> relay(upstream, client));
            relay(client, upstream);
        } catch (IOException e) {
            android.util.Log.w("PlcSelteRa", "Local proxy connection failed", e);
        }
    }

    // Copies until one side closes, then closes both so that the other direction ends too.
    private static void relay(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // a side closed
        }
    }

    /**
     * Each byte becomes one char and '\r' is dropped, so "Host: x\r\n" gives "Host: x". End of
     * stream before '\n' throws EOFException, which ends serve through its catch.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                throw new EOFException();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
