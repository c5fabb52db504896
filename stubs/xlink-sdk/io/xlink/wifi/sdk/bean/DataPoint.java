// Stand-in for the XLink Wi-Fi SDK's data point (one value of a device); the app only passes lists of it on.
package io.xlink.wifi.sdk.bean;

import java.io.Serializable;

public class DataPoint implements Serializable {
}
