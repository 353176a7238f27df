/*
 * Hashes the content of a file: getFileMD5 streams it through an MD5 digest in 8 KB blocks and
 * formats the 16-byte result as hex digits.
 */
package com.youdao.ucourse_teacher.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHelper {

    /**
     * MD5 of the file's content as 32 lowercase hex digits. Throws if the file cannot be read.
     */
    public static String getFileMD5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 only at the end; a short read hashes just its length bytes, and an
            // empty file hashes no bytes at all.
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff, and %02x pads a
            // value such as 10 to 0a.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
