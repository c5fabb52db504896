// Stand-in for the XLink Wi-Fi SDK's event notification; the app reads these fields.
package io.xlink.wifi.sdk.bean;

public class EventNotify {
    public int notyfyFlags;
    public int formId;
    public int messageId;
    public int messageType;
    public byte[] notifyData;
}
