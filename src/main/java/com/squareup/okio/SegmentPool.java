package com.squareup.okio;

/**
 * A collection of unused segments.
 * This pool is a thread-safe static singleton.
 */
final class SegmentPool {
  /** The maximum number of bytes to pool. */
  static final long MAX_SIZE = 64 * 1024; // 64 KiB.

  /** Singleton instance of the pool. */
  static final SegmentPool INSTANCE = new SegmentPool();

  /** The total bytes of pooled segments. */
  long byteCount;

  /** The next segment in the pool, or null if the pool is empty. */
  private Segment next;

  private SegmentPool() {
  }

  /**
   * Take a reusable segment from the pool. If the pool is empty, a new segment
   * is returned.
   */
  Segment take() {
    synchronized (this) {
      if (next != null) {
        final Segment result = next;
        next = result.next;
        result.next = null;
        // Each pooled segment counts as 2048 bytes, so the 64 KiB cap holds at most 32 segments.
        byteCount -= 2048L;
        return result;
      }
    }
    // Allocated outside the lock.
    return new Segment(); // Pool is empty.
  }

  /**
   * Recycle a segment to be used in the future. This should only be called if
   * no references to the segment exist.
   */
  void recycle(Segment segment) {
    // Only a segment linked into no list may be pooled.
    if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
    synchronized (this) {
      // When full, the segment is not kept and is left for garbage collection.
      if (byteCount + 2048L > MAX_SIZE) return; // Pool is full.
      byteCount += 2048L;
      segment.next = next;
      segment.limit = 0;
      segment.pos = 0;
      next = segment;
    }
  }
}
