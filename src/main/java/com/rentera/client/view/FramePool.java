package com.rentera.client.view;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Pools frames by their dimensions so buffers can be reused.
 */
public class FramePool {
    /**
     * This is also the key multiplier. Keys stay unique only while both dimensions are below 4096,
     * which validateDimensions checks.
     */
    private static final long MAX_DIMENSION = /* 4K */ 4096;
    private final HashMap<Long, LinkedList<Frame>> availableFrames;

    public FramePool() {
        availableFrames = new HashMap<Long, LinkedList<Frame>>();
    }

    /**
     * Obtain a frame that can hold the given frame. May return a frame from the pool, if
     * the given frame's dimensions match.
     */
    public Frame takeFrame(Frame frame) {
        long summary = summarizeFrameDimensions(frame);
        // All map and list access is locked on the map, so take and return may run on different
        // threads.
        synchronized (availableFrames) {
            LinkedList<Frame> frameList = availableFrames.get(summary);
            if (frameList == null) {
                frameList = new LinkedList<Frame>();
                // The list is created even when a new frame is allocated, so returnFrame accepts
                // these dimensions afterwards. It throws for dimensions never taken.
                availableFrames.put(summary, frameList);
            }
            if (!frameList.isEmpty()) {
                return frameList.pop();
            } else {
                // Only the dimensions come from the argument; its contents are not copied. Use
                // copyFrom for that.
                return new Frame(frame.width, frame.height);
            }
        }
    }

    /**
     * Return a frame to the frame pool
     */
    public void returnFrame(Frame frame) {
        long summary = summarizeFrameDimensions(frame);
        synchronized (availableFrames) {
            LinkedList<Frame> frameList = availableFrames.get(summary);
            if (frameList == null) {
                throw new IllegalArgumentException("Unexpected frame dimensions");
            }
            frameList.add(frame);
        }
    }

    /**
     * Returns true if the frame has reasonable dimensions.
     */
    public static boolean validateDimensions(Frame frame) {
        return frame.width < MAX_DIMENSION && frame.height < MAX_DIMENSION;
    }

    private static long summarizeFrameDimensions(Frame frame) {
        // For example, 640x480 gives 640*4096+480 = 2621920.
        return (long) frame.width * MAX_DIMENSION + frame.height;
    }

    public static class Frame {
        final ByteBuffer buffer;
        final int width;
        final int height;

        public Frame(ByteBuffer buffer, int width, int height) {
            this.buffer = buffer;
            this.width = width;
            this.height = height;
        }

        public Frame(int width, int height) {
            // Uses two bytes per pixel, so 640x480 takes 614400 bytes.
            this.buffer = ByteBuffer.allocateDirect(width * height * 2);
            this.width = width;
            this.height = height;
        }

        public Frame copyFrom(Frame frame) {
            // put() increments the position, so rewind both buffers to start over again.
            // Note that rewind() doesn't specify limit(), so we rewind then set the limit.
            // A source larger than the destination is copied only up to the destination's size.
            ((Buffer) frame.buffer).position(0).limit(Math.min(frame.buffer.capacity(), buffer.capacity()));
            // The source is left at its limit.
            buffer.put(frame.buffer);
            // The byte order follows the source so multi-byte reads match.
            buffer.order(frame.buffer.order());
            ((Buffer) buffer).position(0).limit(buffer.capacity());
            return this;
        }
    }
}
