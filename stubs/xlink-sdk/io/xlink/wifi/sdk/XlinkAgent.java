// Stand-in for the XLink Wi-Fi SDK's agent (device cloud connection and the devices behind it),
// in-process: start and login connect at once, every device handed to initDevice is online and
// answers each pipe frame by echoing it back. Listeners are called on the main thread.
package io.xlink.wifi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.xlink.wifi.sdk.listener.SendPipeListener;
import io.xlink.wifi.sdk.listener.XlinkNetListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XlinkAgent {
    /** Device state reported when a device is connected. */
    public static final int DEVICE_ONLINE = -3;
    private static XlinkAgent instance;
    private static String cmHost;
    private static int cmPort;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<XlinkNetListener> listeners = new ArrayList<>();
    private final Map<String, XDevice> devices = new HashMap<>();
    private boolean started;
    private boolean loggedIn;
    private int messageId;

    public static void init(Context context) {
        instance = new XlinkAgent();
    }

    public static void setCMServer(String host, int port) {
        cmHost = host;
        cmPort = port;
    }

    public static XlinkAgent getInstance() {
        return instance;
    }

    public void addXlinkListener(XlinkNetListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int start() {
        started = true;
        main.post(() -> {
            for (XlinkNetListener l : new ArrayList<>(listeners)) l.onStart(0);
        });
        return 0;
    }

    public int login(int appId, String authKey) {
        loggedIn = true;
        main.post(() -> {
            for (XlinkNetListener l : new ArrayList<>(listeners)) l.onLogin(0);
        });
        return 0;
    }

    public boolean isConnectedLocal() {
        return started;
    }

    public boolean isConnectedOuterNet() {
        return loggedIn;
    }

    public int initDevice(final XDevice device) {
        devices.put(device.getMacAddress(), device);
        main.post(() -> {
            for (XlinkNetListener l : new ArrayList<>(listeners)) l.onDeviceStateChanged(device, DEVICE_ONLINE);
        });
        return 0;
    }

    /** -4: neither started nor logged in; -6: a device never handed to initDevice; else the message id. */
    public int sendPipeData(final XDevice device, final byte[] data, final SendPipeListener listener) {
        if (!started && !loggedIn) {
            return -4;
        }
        if (device == null || !devices.containsKey(device.getMacAddress())) {
            return -6;
        }
        final int id = ++messageId;
        final byte[] echo = data.clone();
        main.post(() -> {
            if (listener != null) listener.onSendLocalPipeData(device, 0, id);
            for (XlinkNetListener l : new ArrayList<>(listeners)) l.onRecvPipeData((short) id, device, echo);
        });
        return id;
    }
}
