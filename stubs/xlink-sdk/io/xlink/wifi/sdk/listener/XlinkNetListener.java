// Stand-in for the XLink Wi-Fi SDK's listener of connection, device and pipe events.
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.bean.DataPoint;
import io.xlink.wifi.sdk.bean.EventNotify;

import java.util.List;

public interface XlinkNetListener {
    void onStart(int code);

    void onLogin(int code);

    void onLocalDisconnect(int code);

    void onDisconnect(int code);

    void onRecvPipeData(short messageId, XDevice device, byte[] data);

    void onRecvPipeSyncData(short messageId, XDevice device, byte[] data);

    void onDeviceStateChanged(XDevice device, int state);

    void onDataPointUpdate(XDevice device, List<DataPoint> list, int state);

    void onEventNotify(EventNotify notify);
}
