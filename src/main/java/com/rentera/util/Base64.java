package com.rentera.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 (RFC 4648, padded, no line breaks) for bytes, strings, serialized objects and
 * streams. Decoding skips whitespace and line breaks.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(byte[] source) throws IOException {
        ByteArrayOutputStream kept = new ByteArrayOutputStream(source.length);
        for (byte b : source) {
            if (b != ' ' && b != '\n' && b != '\r' && b != '\t') kept.write(b);
        }
        try {
            return java.util.Base64.getDecoder().decode(kept.toByteArray());
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid Base64 input", e);
        }
    }

    public static byte[] decode(String s) throws IOException {
        return decode(s.getBytes(StandardCharsets.US_ASCII));
    }

    public static String encodeObject(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return encodeBytes(bytes.toByteArray());
    }

    public static Object decodeToObject(String encoded) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(decode(encoded)))) {
            return in.readObject();
        }
    }

    /** Encodes everything written to it into the wrapped stream; close() writes the padding. */
    public static class OutputStream extends FilterOutputStream {
        public OutputStream(java.io.OutputStream out) {
            super(java.util.Base64.getEncoder().wrap(out));
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
        }
    }
}
