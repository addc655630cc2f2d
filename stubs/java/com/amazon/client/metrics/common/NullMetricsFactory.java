// Stand-in for the vendor-internal metrics library's NullMetricsFactory (not available outside its maker).
package com.amazon.client.metrics.common;

/** A metrics factory that records nothing: the crash detector is given it so that it sends no metrics. */
public class NullMetricsFactory {
}
