/*
 * Static helpers for argument checks, interruption-aware sleeping, and retrying an HTTP action a
 * fixed number of times with a pause between attempts.
 */
package com.ralrito.client;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

class GenUtil {
	
	static void ensureArgumentNotNullOrEmpty(String arg, String argName) {
		ensureArgumentNotNull(arg, argName);
		
		if (arg.isEmpty()) {
			throw new IllegalArgumentException("'" + argName + "' cannot be empty.");
		}
	}
	
	static void ensureArgumentNotNull(Object arg, String argName) {
		if (arg == null) {
			throw new IllegalArgumentException("'" + argName + "' cannot be null.");
		}
	}	
	
	/**
	 * Restores the interrupt flag instead of throwing; later sleeps then return at once, so the
	 * remaining retries run without waiting.
	 */
	static void safeSleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e1) {
			Thread.currentThread().interrupt();
		}
	}
	
	static void doHttpRequestWithRetries(int maxRetry, int retryInterval, RetriableAction action)
			throws ServerException, SecurityException, IOException, ResourceNotFoundException, IllegalOperationException {
		// The post-decrement gives exactly maxRetry attempts: with 3, the loop sees count 2, 1 and
		// 0, and only the third attempt is lastTry. With 0 or less, the action never runs.
		int count = maxRetry;
		
		while (count-- > 0) {
			
            boolean lastTry = (count == 0);
            
			try {
				action.DoAction(lastTry);
				return;
			}
			catch (ServerException e) {
				e.printStackTrace();
				if (lastTry) throw e;
			} catch (IOException e) {
				e.printStackTrace();
				if (lastTry) throw e;
			} catch (TimeoutException e) {
				e.printStackTrace();
				if (lastTry) throw new IOException(e);
			} 
			
			// Reached only after a caught failure on an attempt that was not the last, so three
			// failures in a row wait twice.
			safeSleep(retryInterval);
		}
	}	
	
	static <T> T doHttpRequestWithRetries(int maxRetry, int retryInterval, RetriableFunction<T> action)
			throws ServerException, SecurityException, ResourceAlreadyExistsException, IOException, ResourceNotFoundException {
		int count = maxRetry;
		
		while (count-- > 0) {
			
            boolean lastTry = (count == 0);
            
			try {
				return action.DoAction(lastTry);
			}
			catch (UnknownHostException e) {
				e.printStackTrace();
				if (lastTry) throw new IOException(e);		
			}	
			catch (ServerException e) {
				e.printStackTrace();
				if (lastTry) throw e;
			} catch (IOException e) {
				e.printStackTrace();
				if (lastTry) throw e;
			} catch (TimeoutException e) {
				e.printStackTrace();
				if (lastTry) throw new IOException(e);
			} 	
			
			safeSleep(retryInterval);
		}
		
		return null;
	}	
}
