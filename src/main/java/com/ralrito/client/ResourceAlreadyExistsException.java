package com.ralrito.client;

/**
 * Checked exception that PlatformClient throws for HTTP 409 on POST and PUT.
 */
public class ResourceAlreadyExistsException extends Exception {

	/**
	 * A fixed value keeps serialized instances readable across compatible changes to this class.
	 */
	private static final long serialVersionUID = 8432804690294483659L;

	/**
     * Constructor: ResourceAlreadyExistsException
     * 
     * Creates ResourceAlreadyExistsException object.
     */
	public ResourceAlreadyExistsException() {
		super();
	}

    /**
     * Constructor: ResourceAlreadyExistsException
     * 
     * Creates ResourceAlreadyExistsException object.
     * 
     * @param message        Exception details
     */
	public ResourceAlreadyExistsException(String message) {
		super(message);
	}

    /**
     * Constructor: ResourceAlreadyExistsException
     * 
     * Creates ResourceAlreadyExistsException object.
     * 
     * @param cause        Exception cause
     */
	public ResourceAlreadyExistsException(Throwable cause) {
		super(cause);
	}

    /**
     * Constructor: ResourceAlreadyExistsException
     * 
     * Creates ResourceAlreadyExistsException object.
     * 
     * @param message        Exception details
     * @param cause        Exception cause
     */
	public ResourceAlreadyExistsException(
			String message, Throwable cause) {
		super(message, cause);
	}

    /**
     * Constructor: ResourceAlreadyExistsException
     * 
     * Creates ResourceAlreadyExistsException object.
     * 
     * @param message        Exception details
     * @param cause        Exception cause
     */
	public ResourceAlreadyExistsException(
			String message, Throwable cause, 
			boolean enableSuppression, 
			boolean writableStackTrace) {
		// With enableSuppression false, suppressed exceptions are dropped. With writableStackTrace
		// false, no stack trace is recorded.
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
