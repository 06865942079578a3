package com.ralrito.client;

public class ResourceNotFoundException extends Exception {

	private static final long serialVersionUID = -6096212846587313853L;

	/**
     * Constructor: ResourceNotFoundException
     * 
     * Creates ResourceNotFoundException object.
     */
	public ResourceNotFoundException() {
		super();
	}

    /**
     * Constructor: ResourceNotFoundException
     * 
     * Creates ResourceNotFoundException object.
     * 
     * @param message        Exception details
     */
	public ResourceNotFoundException(String message) {
		super(message);
	}

}
