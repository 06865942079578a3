/*
 * Abstract body of one attempt, taking a lastTry flag and returning nothing; it may throw the
 * listed service exceptions.
 */
package com.ralrito.client;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public abstract class RetriableAction {
    public abstract void DoAction(boolean lastTry)
    		throws ServerException, SecurityException, IOException, ResourceNotFoundException, TimeoutException, IllegalOperationException;
}
