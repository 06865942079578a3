/*
 * One attempt of a retried operation that returns a T and receives a lastTry flag from the retry
 * helper.
 */
package com.ralrito.client;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public abstract class RetriableFunction<T> {
    public abstract T DoAction(boolean lastTry)
    		throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, ResourceNotFoundException, TimeoutException;
}
