// Stand-in for okio's Segment, for the stray copy of okio's SegmentPool in com.squareup.okio.
package com.squareup.okio;

/** A piece of a buffer: its bytes, the readable range [pos, limit), and its neighbours in a list. */
final class Segment {
    static final int SIZE = 2048;

    final byte[] data = new byte[SIZE];
    int pos;
    int limit;
    Segment next;
    Segment prev;
}
