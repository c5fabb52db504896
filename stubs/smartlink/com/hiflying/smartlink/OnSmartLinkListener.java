// Stand-in for the HiFlying SmartLink library's listener: the answers of the modules.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
