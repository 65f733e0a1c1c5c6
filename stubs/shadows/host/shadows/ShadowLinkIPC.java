// Stand-in (Robolectric shadow) for the native smart-config sender com.mm.android.lc.smartConfig.LinkIPC: on a device
// libLinkIPC multicasts the Wi-Fi packet (SSID, password, serial number) to the camera waiting to be configured. The host
// has no such camera on the air; the shadow keeps the packet being sent, as the camera would receive it.
package host.shadows;

import com.mm.android.lc.smartConfig.LinkIPC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LinkIPC.class)
public class ShadowLinkIPC {

    /** the packet being sent, null when not sending */
    private static byte[] sSending;
    /** the last packet sent */
    private static byte[] sLastSent;

    @Implementation
    protected int native_multi_start(byte[] data) {
        sSending = data.clone();
        sLastSent = sSending;
        return 0;
    }

    @Implementation
    protected int native_multi_stop() {
        sSending = null;
        return 0;
    }

    public static byte[] sending() {
        return sSending;
    }

    public static byte[] lastSent() {
        return sLastSent;
    }

    public static void reset() {
        sSending = null;
        sLastSent = null;
    }
}
