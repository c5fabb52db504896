// Stand-in for the HiFlying SmartLink library's answer of one module: its MAC address.
package com.hiflying.smartlink;

public class SmartLinkedModule {
    private final String mac;

    public SmartLinkedModule(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
