/*
 * Creates ProxyService under Robolectric after AndroidHost.start and takes the listening port from
 * the first PlcSelteRa log line. It then talks to the proxy over real loopback sockets. It also
 * sends codes 2 and 3 through ProxyServiceProxy to the Binder from onBind. Finally it checks
 * FeatureFlags against the WebView factory and the log lines that ProxyAppliedRunnable and
 * ProxyClearedRunnable write.
 */
package ipc.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import cc.evmeria.app.AndroidHost;

import features.FeatureFlags;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import seltera.webview.ProxyAppliedRunnable;
import seltera.webview.ProxyClearedRunnable;

/**
 * The host's part: Android creates the service on its start request and binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyServiceTest {

    private ProxyService service;

    private int port;

    @Before
    public void start() {
        AndroidHost.start();
        service = Robolectric.buildService(ProxyService.class).create().get();
        String listening = ShadowLog.getLogsForTag("PlcSelteRa").get(0).msg;
        assertTrue(listening, listening.startsWith("IP optimisation proxy listening on "));
        // For a message like "... listening on 43210; ...", the non-digits, the semicolon and the
        // rest are stripped, leaving "43210"; the port must be followed by a semicolon.
        port = Integer.parseInt(listening.replaceAll("\\D*(\\d+);.*", "$1"));
    }

    private BufferedReader request(Socket socket, String requestLine) throws Exception {
        // The blank line after the Host header ends the proxy's header loop, so it then answers.
        socket.getOutputStream().write((requestLine + "\r\nHost: a.example\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
    }

    @Test
    public void connectTunnelsToTheTargetAndOtherRequestsGet400() throws Exception {
        // The echo server takes an ephemeral loopback port with backlog 1. Two separate proxy
        // connections test the tunnel and the refusal independently.
        try (ServerSocket echo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket tunnel = new Socket("127.0.0.1", port);
             Socket other = new Socket("127.0.0.1", port)) {
            // Copies back everything it gets until the tunnel closes.
            new Thread(() -> {
                try (Socket peer = echo.accept()) {
                    peer.getInputStream().transferTo(peer.getOutputStream());
                } catch (Exception ignored) {
                    // the tunnel closed
                }
            }).start();
            BufferedReader reply = request(tunnel, "CONNECT 127.0.0.1:" + echo.getLocalPort() + " HTTP/1.1");
            assertEquals("HTTP/1.1 200 Connection established", reply.readLine());
            // The empty line ends the 200 response's headers.
            assertEquals("", reply.readLine());
            OutputStream out = tunnel.getOutputStream();
            out.write("ping\n".getBytes(StandardCharsets.US_ASCII));
            // "ping" travels through the tunnel to the echo server and back.
            assertEquals("ping", reply.readLine());

            // Only CONNECT is served, so GET gets 400.
            assertEquals("HTTP/1.1 400 Bad Request", request(other, "GET / HTTP/1.1").readLine());
        }
    }

    @Test
    public void binderClientSeesTheRunningProxyAndRegistersCallbacks() throws Exception {
        ProxyServiceProxy client = new ProxyServiceProxy();
        // onBind ignores its intent, so null is enough.
        client.binder = service.onBind(null);
        // Code 2 reports LocalProxyServer.isRunning, which is true only after start has run and
        // until accept fails.
        assertTrue(client.isRunning());
        Binder callback = new Binder();
        // Code 3; the lambda is a ProxyRemoteCallback whose asBinder returns this local Binder.
        assertTrue(client.registerCallback(() -> callback));
    }

    @Test
    public void featureFlagsAndOverrideListeners() {
        assertTrue(FeatureFlags.isEnabled("PROXY_OVERRIDE"));
        assertFalse(FeatureFlags.isEnabled("MULTI_PROFILE"));
        new ProxyAppliedRunnable(7, List.of("a.example")).run();
        new ProxyClearedRunnable().run();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PlcSelteRa");
        // Index 0 is the listening line from setup, so these two lines are at 1 and 2.
        assertEquals("IP optimisation proxy override applied on 7 for hosts=[a.example]", logs.get(1).msg);
        assertEquals("IP optimisation proxy override cleared; system DNS", logs.get(2).msg);
    }
}
