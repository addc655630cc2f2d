/*
 * Defines the two custom permission name strings as constants under a nested permission class.
 */
package com.amazon.chime;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.amazon.chime.permission.C2D_MESSAGE";
        public static final String MESSAGE="com.amazon.chime.permission.MESSAGE";
    }
}
