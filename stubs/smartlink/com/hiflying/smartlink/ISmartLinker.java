// Stand-in for the HiFlying SmartLink library's linker interface: puts a module on Wi-Fi and
// reports each module that answers. Compiled into the app in place of the library.
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void setOthers(String others);

    void start(Context context, String password, String ssid) throws Exception;

    void stop();
}
