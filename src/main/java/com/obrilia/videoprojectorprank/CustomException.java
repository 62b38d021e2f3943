package com.obrilia.videoprojectorprank;

/**
 * A request made through ConnectionUtil that failed.
 */
public class CustomException extends Exception {

	/**
	 * Throwable is Serializable, so a fixed id keeps this class's serialized form stable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * With only a cause given, getMessage returns the cause's toString.
	 */
	public CustomException(Throwable cause) {
		super(cause);
	}
}
