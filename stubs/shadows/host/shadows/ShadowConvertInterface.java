// Stand-in (Robolectric shadow) for the natives of com.mm.Component.ConvertInterface, the native dav -> mp4 converter
// (libConvertInterface), which the Robolectric host lacks. ConvertDavToMp4 writes dstDir/fileName.mp4 (an MP4 'ftyp'
// box, then the source bytes in an 'mdat' box), reporting progress 50 then 100 through the ConvertListener; a source
// that can't be read reports error 5 (the file failed) instead.
package host.shadows;

import com.mm.Component.ConvertInterface;
import com.mm.Component.ConvertListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@Implements(value = ConvertInterface.class, isInAndroidSdk = false)
public class ShadowConvertInterface {

    /** Error code of a file that failed to convert (ExportVideoTask counts it as failed). */
    private static final int ERROR_FILE_FAILED = 5;

    @Implementation
    protected int ConvertDavToMp4(ConvertListener listener, String srcPath, String dstDir, String fileName) {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(srcPath).toPath());
        } catch (IOException e) {
            listener.notifyError(ERROR_FILE_FAILED);
            return ERROR_FILE_FAILED;
        }
        listener.notifyPosition(50);
        File dir = new File(dstDir);
        dir.mkdirs();
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, fileName + ".mp4")));
            out.writeInt(24);
            out.write("ftypisom".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(0x200);
            out.write("isommp41".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(8 + data.length);
            out.write("mdat".getBytes(StandardCharsets.US_ASCII));
            out.write(data);
            out.close();
        } catch (IOException e) {
            listener.notifyError(ERROR_FILE_FAILED);
            return ERROR_FILE_FAILED;
        }
        listener.notifyPosition(100);
        return 0;
    }

    @Implementation
    protected void ConvertPause() {
    }
}
