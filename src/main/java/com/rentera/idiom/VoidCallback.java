package com.rentera.idiom;

/**
 * Interface for callbacks for an operation that does not 
 * return any value or object on success, but may still return a 
 * an error. 
 * 
 */
public interface VoidCallback extends Cancellable {
	public void error(int error, String message, XDict details);
	public void error(int error, String message);
	public void ok();
	/**
	 * The handle marks the running operation from beginOperation until endOperation.
	 */
	public void beginOperation(Object handle);
	public void endOperation();
}
