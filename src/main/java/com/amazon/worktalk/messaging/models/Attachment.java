/*
 * Holds an attachment's file name, content type, byte length and optional thumbnail image. Each
 * class here has a String constructor and a byte[] twin that decodes each text argument through
 * ManagedCharset.stringFromUTF8Bytes and delegates, so the fields are always stored as Strings.
 */
package com.amazon.worktalk.messaging.models;

import com.amazon.worktalk.util.ManagedCharset;

public class Attachment {
    public String fileName;
    public String contentType;
    public long contentLength;
    public Thumbnail thumbnail;

    public Attachment(String fileName, String contentType, long contentLength, Thumbnail thumbnail) {
        this.fileName = fileName;
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.thumbnail = thumbnail;
    }

    /**
     * Byte-array form for callers holding UTF-8 text; contentLength and thumbnail pass through
     * unchanged.
     */
    public Attachment(byte[] fileName, byte[] contentType, long contentLength, Thumbnail thumbnail) {
        this(ManagedCharset.stringFromUTF8Bytes(fileName),
                ManagedCharset.stringFromUTF8Bytes(contentType),
                contentLength,
                thumbnail);
    }

    /**
     * Carries only a Mention array and a no-arg constructor, so it is created empty and filled in
     * by assigning the field.
     */
    public static class Ref {
        public Mention[] mentions;

        public Ref() { }
    }

    public static class Thumbnail {
        public int width;
        public int height;
        public String contentType;
        /**
         * Supplied by the caller next to buffer; neither constructor compares it with
         * buffer.length.
         */
        public long bufferSz;
        public byte[] buffer;

        public Thumbnail(int width, int height, String contentType, long bufferSz, byte[] buffer) {
            this.width = width;
            this.height = height;
            this.contentType = contentType;
            this.bufferSz = bufferSz;
            this.buffer = buffer;
        }

        public Thumbnail(int width, int height, byte[] contentType, long bufferSz, byte[] buffer) {
            this(width, height, ManagedCharset.stringFromUTF8Bytes(contentType), bufferSz, buffer);
        }
    }
}
