package com.rentera.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class Base64Test {

    @Test
    public void bytesStreamsAndObjectsRoundTrip() throws Exception {
        byte[] data = "round trip \u00e9\u0000\u00ff".getBytes("UTF-8");
        assertEquals("cm91bmQgdHJpcCDDqQDDvw==", Base64.encodeBytes(data));
        assertArrayEquals(data, Base64.decode(Base64.encodeBytes(data)));

        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        try (Base64.OutputStream out = new Base64.OutputStream(sink)) {
            out.write(data, 0, 5);
            out.write(data, 5, data.length - 5);
        }
        assertArrayEquals(data, Base64.decode(sink.toByteArray()));

        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        assertEquals(list, Base64.decodeToObject(Base64.encodeObject(list)));
    }

    @Test(expected = IOException.class)
    public void invalidInputIsAnIOException() throws Exception {
        Base64.decode("abc$");
    }
}
