/*
 * Reads a whole stream into memory in 4096-byte chunks and decodes it as UTF-8. The
 * try-with-resources also closes the caller's stream, so it can't be read again afterwards.
 */
package com.my.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * 读完输入流为UTF-8文本并关闭
     */
    public static String inputStreamToString(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding happens once at the end, so a multi-byte character split across two reads
            // stays intact.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
