/*
 * Checks that getDeviceInfo on channel/device_info reports the Robolectric build values and screen
 * metrics. It also reads a channel name from an ID-value pair inside the APK signing block of the
 * file named by the application's sourceDir. The test builds that file itself with apk: first with
 * the pair under the ID the plugin reads, then under another ID, so the second call must leave
 * channel out.
 */
package com.youdao.ucourse_teacher.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.youdao.ucourse_teacher.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 12: getDeviceInfo on channel/device_info, the channel read from the APK's signing block. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DeviceInfoPluginTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void answersDeviceAndApkChannel() throws Exception {
        ShadowBuild.setBrand("brand");
        ShadowBuild.setModel("model");
        ShadowBuild.setProduct("product");
        AppHost host = AppHost.start();

        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk(true).getPath();
        Map<?, ?> info = (Map<?, ?>) host.call("channel/device_info", "getDeviceInfo", null).value;
        assertEquals("brand", info.get("deviceBrand"));
        assertEquals("model", info.get("systemModel"));
        assertEquals("product", info.get("systemProduct"));
        // The xxhdpi qualifier gives 480 dpi and density 3, and the 360dp by 640dp screen scales
        // to 1080 by 1920 pixels.
        assertEquals(480, info.get("dpi"));
        assertEquals(3f, info.get("density"));
        assertEquals(1080, info.get("width"));
        assertEquals(1920, info.get("height"));
        assertEquals("huawei", info.get("channel"));

        // The second call expects no channel after sourceDir changes, so the file is read again on
        // each call rather than kept from the first.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk(false).getPath();
        assertNull(((Map<?, ?>) host.call("channel/device_info", "getDeviceInfo", null).value).get("channel"));
    }

    /** A zip holding one entry, with (as Walle writes it) an APK Signing Block before its central directory. */
    private File apk(boolean withChannel) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[] {1, 2, 3});
        }
        ByteBuffer zip = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // The zip writer adds no archive comment, so the end-of-central-directory record is
        // exactly the last 22 bytes, and its offset 16 holds where the central directory starts.
        int eocd = zip.capacity() - 22;
        int centralDirectory = zip.getInt(eocd + 16);

        byte[] value = "{\"channel\":\"huawei\"}".getBytes(StandardCharsets.UTF_8);
        // Each pair is an 8-byte length, a 4-byte ID and a value. The first pair has a 4-byte
        // value and the second holds the JSON, which gives 2 * 12 + value.length + 4 bytes.
        ByteBuffer pairs = ByteBuffer.allocate(2 * 12 + value.length + 4).order(ByteOrder.LITTLE_ENDIAN);
        pairs.putLong(8).putInt(0x7109871a).putInt(0); // a signature pair stand-in
        // The length field counts the ID and the value but not itself, which is why it is 4 +
        // value.length here and 8 above. The ID switches between the one read as the channel and
        // one that is not.
        pairs.putLong(4 + value.length).putInt(withChannel ? 0x71777777 : 0x42726577).put(value);
        // The size counts everything after the leading size field: the pairs, the trailing 8-byte
        // size and the 16-byte magic, so pairs + 24. The buffer adds 8 for the leading size. For
        // the 20-byte JSON that is 48 bytes of pairs, a size of 72 and an 80-byte block.
        long blockSize = pairs.capacity() + 24;
        ByteBuffer block = ByteBuffer.allocate((int) blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).put(pairs.array()).putLong(blockSize)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));

        // The central directory moves forward by the block's full length, so the patched EOCD
        // offset still points at it, with the block ending right before it where a reader looks
        // for the magic and size.
        zip.putInt(eocd + 16, centralDirectory + block.capacity());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The entries stay at the start, so offsets inside the central directory stay valid; only
        // the EOCD's pointer needed patching.
        out.write(zip.array(), 0, centralDirectory);
        out.write(block.array());
        out.write(zip.array(), centralDirectory, zip.capacity() - centralDirectory);
        File file = temp.newFile();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }
}
