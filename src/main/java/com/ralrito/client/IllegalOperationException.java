package com.ralrito.client;

public class IllegalOperationException extends Exception {

	private static final long serialVersionUID = 5194713352416740236L;

    /**
     * Constructor: IllegalOperationException
     * 
     * Creates IllegalOperationException object.
     * 
     * @param message        Exception details
     */
	public IllegalOperationException(String message) {
		super(message);
	}

}
