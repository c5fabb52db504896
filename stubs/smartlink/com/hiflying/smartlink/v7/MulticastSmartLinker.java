// Stand-in for the HiFlying SmartLink library's multicast linker. start listens on UDP on
// 127.0.0.1, port the system property "smartlink.port" (default 48899), until stop; each datagram
// is one module's answer, its MAC as text, reported to the listener from the listening thread.
// Play a module: printf ACCF23A1B2C3 > /dev/udp/127.0.0.1/48899
package com.hiflying.smartlink.v7;

import android.content.Context;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class MulticastSmartLinker implements ISmartLinker {
    private static MulticastSmartLinker instance;
    private volatile OnSmartLinkListener listener;
    private DatagramSocket socket;

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    /** The kinds of packets the real linker sends; the stand-in sends none, so it only listens. */
    public void setMixType(int mixType) {
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOthers(String others) {
        // extra data the real linker sends with the credentials; nothing is sent here
    }

    @Override
    public synchronized void start(Context context, String password, String ssid) throws Exception {
        stop();
        int port = Integer.getInteger("smartlink.port", 48899);
        final DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[256];
                while (!s.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(packet);
                    } catch (Exception e) {
                        return; // closed by stop
                    }
                    String mac = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).trim();
                    OnSmartLinkListener l = listener;
                    if (l != null && !mac.isEmpty()) {
                        l.onLinked(new SmartLinkedModule(mac));
                    }
                }
            }
        }, "smartlink").start();
    }

    @Override
    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
