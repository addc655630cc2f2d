// Stand-in for the native screen-share client's frame: RGB_565 pixels, 2 bytes each.
package com.selrator.screenclient;

import java.nio.ByteBuffer;

public class ScreenClientImage {
    public final int width;
    public final int height;
    public final int length;
    public final ByteBuffer buffer;

    public ScreenClientImage(int width, int height, ByteBuffer buffer) {
        this.width = width;
        this.height = height;
        this.buffer = buffer;
        this.length = buffer == null ? 0 : buffer.capacity();
    }
}
