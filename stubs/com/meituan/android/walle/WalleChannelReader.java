// Stand-in for Walle's channel reader (com.meituan.android.walle): a working replacement that reads the channel
// from the installed APK. The APK Signing Block sits just before the ZIP central directory: the End of Central
// Directory record gives the directory's offset; the block ends with its 8-byte size and the magic
// "APK Sig Block 42" and starts with the same size. Among its id-value pairs, id 0x71777777 holds a JSON object
// whose "channel" entry is the channel. Anything missing or unreadable gives null.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WalleChannelReader {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int CHANNEL_ID = 0x71777777;
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    public static String getChannel(Context context) {
        try {
            String apk = context.getApplicationInfo().sourceDir;
            if (apk == null) {
                apk = context.getPackageCodePath();
            }
            try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
                String json = readChannelValue(file);
                if (json == null) {
                    return null;
                }
                JSONObject object = new JSONObject(json);
                return object.isNull("channel") ? null : object.getString("channel");
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelValue(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return null;
        }
        // The EOCD record is the last thing in the file, followed only by its comment (at most 65535 bytes).
        int tailSize = (int) Math.min(length, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(file, length - tailSize, tailSize);
        long centralDirectoryOffset = -1;
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE
                    && (tail.getShort(pos + 20) & 0xffff) == tailSize - EOCD_MIN_SIZE - pos) {
                centralDirectoryOffset = tail.getInt(pos + 16) & 0xffffffffL;
                break;
            }
        }
        if (centralDirectoryOffset < 32) {
            return null;
        }
        // Footer: 8-byte block size, then the 16-byte magic, ending where the central directory starts.
        ByteBuffer footer = read(file, centralDirectoryOffset - 24, 24);
        for (int i = 0; i < MAGIC.length; i++) {
            if (footer.get(8 + i) != MAGIC[i]) {
                return null;
            }
        }
        long blockSize = footer.getLong(0);
        long blockStart = centralDirectoryOffset - blockSize - 8;
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE || blockStart < 0
                || read(file, blockStart, 8).getLong(0) != blockSize) {
            return null;
        }
        // The id-value pairs lie between the leading size and the footer; each is an 8-byte length, then a
        // 4-byte id and length - 4 bytes of value.
        ByteBuffer pairs = read(file, blockStart + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long pairLength = pairs.getLong();
            if (pairLength < 4 || pairLength > pairs.remaining()) {
                return null;
            }
            int id = pairs.getInt();
            int valueLength = (int) (pairLength - 4);
            if (id == CHANNEL_ID) {
                byte[] value = new byte[valueLength];
                pairs.get(value);
                return new String(value, StandardCharsets.UTF_8);
            }
            pairs.position(pairs.position() + valueLength);
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
