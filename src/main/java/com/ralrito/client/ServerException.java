package com.ralrito.client;

public class ServerException extends Exception {

	private static final long serialVersionUID = 3318925745563740122L;

    /**
     * Constructor: ServerException
     * 
     * Creates ServerException object.
     * 
     * @param message        Exception details
     */
	public ServerException(String message) {
		super(message);
	}

}
