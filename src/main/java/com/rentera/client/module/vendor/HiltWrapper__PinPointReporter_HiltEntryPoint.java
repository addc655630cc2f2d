/*
 * Declares an empty interface whose only content is the entry point it extends.
 */
package com.rentera.client.module.vendor;

public interface HiltWrapper__PinPointReporter_HiltEntryPoint extends _PinPointReporter.HiltEntryPoint {
}
