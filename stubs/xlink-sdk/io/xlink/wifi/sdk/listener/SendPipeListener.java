// Stand-in for the XLink Wi-Fi SDK's callback on the outcome of a pipe send (result 0: sent).
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

public interface SendPipeListener {
    void onSendLocalPipeData(XDevice device, int result, int messageId);
}
