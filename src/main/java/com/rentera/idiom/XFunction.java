/*
 * Abstract variadic function object; VOID_RETURN is one shared object, distinct from null.
 */
package com.rentera.idiom;

public abstract class XFunction {
	public static final Object VOID_RETURN = new Object();
	public abstract Object exec(Object... args);
}
