package com.amazon.worktalk.util;

import java.util.EnumSet;
import java.util.Iterator;

/**
 * This class supports creating java enums that are tied to native code enums.
 * This is done by requiring that all such objects be marked as having a native
 * value, and then looking up the enum instance based on that native value.
 */
public class NativeEnum
{
    /**
     * Define interface for all classes that want to wrap native enum values.
     * These instances will be used either as input or output for JNI calls
     * and need to tie back to a value of an enum in native code.
     */
    public interface Interface
    {
        /**
         * Get the value of the enum associated with this object in native code.
         * @return integer value of associated native enum, or some agreed upon
         * constant
         */
        int getNativeValue();
    }

    /**
     * Utility method for finding the enum object which matches the provided
     * native value.
     * @param nativeValue value of a native enum.
     * @param <T> class type implementing {@link Interface}
     * @return instance of enum {@link Interface} implementation that ties
     * to the provided native value, or null if none matches
     */
    public static <T extends Enum<T> & NativeEnum.Interface> T
    valueFromNativeEnum(Class<T> nativeEnumImplClass, int nativeValue)
    {
        // Scans every constant in declaration order and stops at the first match, so if two
        // constants share a native value the earlier-declared one wins. If nothing matches, or the
        // enum has no constants, the result is null, so callers must handle null.
        T foundObject;
        T retval = null;
        for(Iterator<T> it = EnumSet.allOf(nativeEnumImplClass).iterator();
                    null == retval && it.hasNext();)
        {
            foundObject = it.next();
            if(foundObject.getNativeValue() == nativeValue)
            {
                retval = foundObject;
            }
        }
        return retval;
    }
}
