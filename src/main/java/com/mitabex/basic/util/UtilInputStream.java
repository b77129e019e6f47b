/*
 * Buffered stream that passes every byte it reads through MultiInputStreamHelper.decodeBytes
 * before returning it. Both the single-byte read and the ranged read transform the bytes after the
 * underlying read, and read(byte[]) goes through the ranged read so each byte is handled once.
 */
package com.mitabex.basic.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UtilInputStream extends BufferedInputStream {

    public UtilInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int value = super.read();
        if (value < 0) {
            return value;
        }
        byte[] data = new byte[] { (byte) value };

        MultiInputStreamHelper.decodeBytes(data);
        // The mask keeps the result in 0–255, so a transformed byte is never mistaken for the -1
        // end-of-stream value.
        return data[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int count = super.read(buffer, byteOffset, byteCount);

        if (count > 0) {
            MultiInputStreamHelper.decodeBytes(buffer, byteOffset, count);
        }
        return count;
    }
}
