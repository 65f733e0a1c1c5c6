// Stand-in (Robolectric shadow) for the natives of com.mm.audiotalk.NativeAudioTalker, the two-way audio talk component
// (libAudioTalker: microphone sampling, encoding, sending to and playing sound from the device), which the Robolectric host
// lacks. A talker is made for a target whose JSON names a login handle; it "talks" (start answers 1) and keeps the talking
// target's JSON until stopped or destroyed. No audio is sampled or played.
package host.shadows;

import com.mm.audiotalk.NativeAudioTalker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

@Implements(value = NativeAudioTalker.class, isInAndroidSdk = false)
public class ShadowNativeAudioTalker {

    private static final Map<Long, String> sTargets = new HashMap<Long, String>();
    private static long sNextHandle = 1;
    private static String sTalking;

    @Implementation
    protected static synchronized long createAudioTalker(String jsonTarget) {
        long handle = sNextHandle++;
        sTargets.put(handle, jsonTarget);
        return handle;
    }

    @Implementation
    protected static synchronized void destroyAudioTalker(long talkHandle) {
        if (sTargets.remove(talkHandle) != null && sTalking != null) {
            sTalking = null;
        }
    }

    @Implementation
    protected static synchronized int startTalk(long talkHandle) {
        String target = sTargets.get(talkHandle);
        if (target == null) {
            return 0;
        }
        sTalking = target;
        return 1;
    }

    @Implementation
    protected static synchronized int stopTalk(long talkHandle) {
        if (!sTargets.containsKey(talkHandle)) {
            return 0;
        }
        sTalking = null;
        return 1;
    }

    @Implementation
    protected static int setListener(long talkHandle, Object listener) {
        return 1;
    }

    @Implementation
    protected static int startSampleAudio(long talkHandle) {
        return 1;
    }

    @Implementation
    protected static int stopSampleAudio(long talkHandle) {
        return 1;
    }

    @Implementation
    protected static void startTransferAudio(long talkHandle) {
    }

    @Implementation
    protected static void stopTransferAudio(long talkHandle) {
    }

    @Implementation
    protected static int playSound(long talkHandle) {
        return 1;
    }

    @Implementation
    protected static int stopSound(long talkHandle) {
        return 1;
    }

    @Implementation
    protected static int requestOtherSideToStartRecord(long talkHandle) {
        return 1;
    }

    @Implementation
    protected static int requestOtherSideToStopRecord(long talkHandle) {
        return 1;
    }

    /** The JSON of the target being talked to (its loginHandle), or null when no talk runs. */
    public static synchronized String talking() {
        return sTalking;
    }

    @Resetter
    public static synchronized void reset() {
        sTargets.clear();
        sTalking = null;
    }
}
