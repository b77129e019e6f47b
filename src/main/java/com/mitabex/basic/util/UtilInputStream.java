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
        byte[] data = new byte[] { (byte) super.read() };

        MultiInputStreamHelper.decodeBytes(data);
        return data[0];
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int count = super.read(buffer);

        if (buffer.length > 0) {
            MultiInputStreamHelper.decodeBytes(buffer);
        }
        return count;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int count = super.read(buffer, byteOffset, byteCount);

        if (buffer.length > 0) {
            MultiInputStreamHelper.decodeBytes(buffer);
        }
        return count;
    }
}
