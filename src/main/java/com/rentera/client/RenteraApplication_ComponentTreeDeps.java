/*
 * Empty final class with no members; it serves only as a type.
 */
package com.rentera.client;

public final class RenteraApplication_ComponentTreeDeps {}
