/*
 * Abstract serializable root for the model classes; it declares no fields.
 */
package com.ralrito.client;

import java.io.Serializable;

public abstract class ModelBase implements Serializable {
	private static final long serialVersionUID = 4369916488137485924L;
	
	protected ModelBase() {
		
	}
}
