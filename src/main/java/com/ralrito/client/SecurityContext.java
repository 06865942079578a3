/*
 * Obtains, refreshes and revokes OAuth 2 style tokens for one application. The static sign-in
 * methods create a context and call obtainAccessToken, which runs obtainAccessTokenInternal on a
 * one-thread executor and waits up to 90 seconds in waitFor; that call posts form fields and
 * writes tokens, status and message into the shared fields. refresh, update and close change those
 * fields under the write lock, getAccessInfo copies them under the read lock, and refresh notifies
 * listeners afterwards.
 */
package com.ralrito.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;

public class SecurityContext {
	
	private static SecurityContext sDefault = null;
	public static SecurityContext getDefault() {
		return sDefault;
	}
	
	public static void setDefault(SecurityContext securityContext) {
		SecurityContext.sDefault = securityContext;
	}
	
	protected String mAccessToken;
	protected String mRefreshToken;
	protected Date mExpire;
	protected SignInStatus mStatus;
	protected String mMessage;
	protected String mAppId;
	protected String mAppSecret;
	
	private Date mLastUpdatedAt;
	
	/**
	 * Snapshot of tokens and status passed to listeners by refresh; as a non-static inner class it
	 * needs an enclosing context to be created.
	 */
	public class TokenRefreshedEventArgs {
		public TokenRefreshedEventArgs(String accessToken, String refreshToken, SignInStatus status) {
			mAccessToken = accessToken;
			mRefreshToken = refreshToken;
			mStatus = status;
		}
		
		private SignInStatus mStatus;
		public SignInStatus getStatus() {
			return mStatus;
		}

		private String mAccessToken;
		private String mRefreshToken;

		public String getAccessToken() {
			return mAccessToken;
		}
		
		public String getRefreshToken() {
			return mRefreshToken;
		}
	};

	public abstract class OnTokenRefreshedListener implements EventListener
	{
		public void onEvent(Object eventArgs)
		{
			// The assert only runs with assertions enabled; otherwise a wrong event type fails at
			// the cast.
			assert(eventArgs instanceof TokenRefreshedEventArgs);
			onTokenRefreshed((TokenRefreshedEventArgs)eventArgs);
		}
		
		public abstract void onTokenRefreshed(TokenRefreshedEventArgs eventArgs);
	}
	
	/**
	 * fromByte returns null for any code not listed; Error uses -1.
	 */
	public enum SignInStatus {
		Success((byte)0),
		LockedOut((byte)1),
		RequiresVerification((byte)2),
		InvalidClient((byte)3),
		InvalidUserCredential((byte)4),
		Failure((byte)5),
		SignedOut((byte)6),
		Error((byte)-1);
		
	    private final byte code;
	    SignInStatus(byte code)
	    {
	        this.code = code;
	    }
	 
	    public byte value()
	    {
	        return this.code;
	    }
	 
	    public static SignInStatus fromByte(byte b) {
	        SignInStatus enumType = null;
	 
	        for (SignInStatus type : SignInStatus.values()) {
	            if (type.code == b) {
	                enumType = type;
	                break;
	            }
	        }
	        return enumType;
	    }
	}
	
	/**
	 * Plain copy returned by getAccessInfo; changing it does not change the context.
	 */
	public class AccessInfo {
		public SignInStatus Status;
		public String AccessToken;
		public String RefreshToken;
		public String Message;		
	}
	
	ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();    
	
	protected SecurityContext(String appId, String appSecret)
	{
		mAppId = appId;
		mAppSecret = appSecret;
	}
	
	protected SecurityContext(String appId, String appSecret, String accessToken, String refreshToken) {
		this(appId, appSecret);
		mAccessToken = accessToken;
		mRefreshToken = refreshToken;
	}
	
	/**
	 * The read lock keeps the four copied values from mixing states before and after a concurrent
	 * refresh, update or close.
	 */
	public AccessInfo getAccessInfo() {
		mLock.readLock().lock();
		AccessInfo accessInfo = new AccessInfo();
		accessInfo.AccessToken = mAccessToken;
		accessInfo.RefreshToken = mRefreshToken;
		accessInfo.Status = mStatus;
		accessInfo.Message = mMessage;
		mLock.readLock().unlock();
		return accessInfo;
	}
	
	private EventHelper<OnTokenRefreshedListener, SecurityContext.TokenRefreshedEventArgs> mListeners = new EventHelper<OnTokenRefreshedListener, SecurityContext.TokenRefreshedEventArgs>();
	public void addTokenRefreshedListener(OnTokenRefreshedListener listener) {
		mListeners.addListener(listener);
	}
	
	/**
	 * client_id and client_secret always come first, then any extra pairs; for signInApplication
	 * the form is client_id, client_secret, grant_type=password.
	 */
	private UrlEncodedFormEntity buildContent(List<NameValuePair> additionalParameters) throws UnsupportedEncodingException {
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();		
		postValues.add(new BasicNameValuePair("client_id", mAppId));
		postValues.add(new BasicNameValuePair("client_secret", mAppSecret));
		if(additionalParameters != null) {
			postValues.addAll(additionalParameters);
		}
		return new UrlEncodedFormEntity(postValues, "UTF-8");
	}
		
	/**
	 * Reports only through the fields: a 200 with a token stores both tokens, Success and the
	 * update time, a 400 clears the tokens and maps the error, and any other status leaves the
	 * fields unchanged.
	 */
	private void obtainAccessTokenInternal(List<NameValuePair> additionalParameters) throws IOException
	{		
		HttpClient httpClient = ConnectionContext.createAuthHttpClient();
		HttpPost request = new HttpPost(ConnectionContext.getAuthenticationTokenEndpoint());
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");

		// Every Java runtime must support UTF-8, so this catch is not expected to run.
		try {
			request.setEntity(buildContent(additionalParameters));
		}
		catch(UnsupportedEncodingException e) {
		}
		
		try
		{
			HttpResponse response = httpClient.execute(request);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				ObjectMapper mapper = new ObjectMapper();
				AccessToken token = mapper.readValue(response.getEntity().getContent(), AccessToken.class);
				// A JSON null body clears the access token but leaves the caller's status in
				// place.
				if(token == null)
				{
					mAccessToken = null;
					mMessage = "Internal Server Error.";
					return;
				}
				mAccessToken = token.access_token;
				mRefreshToken = token.refresh_token;
				mStatus = SignInStatus.Success;
				mLastUpdatedAt = new Date();
			}
			else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_BAD_REQUEST)
			{
				mAccessToken = null;
				mRefreshToken = null;
				ObjectMapper mapper = new ObjectMapper();
				AuthenticationError error = mapper.readValue(response.getEntity().getContent(), AuthenticationError.class);
				if(error != null) {
					mMessage = error.error_description;
					if(mMessage == null)
						mMessage = error.error;
					// Any other error code keeps the prior status, which is Failure when reached
					// through obtainAccessToken.
					if("user_locked_out".equals(error.error))
						mStatus = SignInStatus.LockedOut;
					else if("user_not_verified".equals(error.error))
						mStatus = SignInStatus.RequiresVerification;
					else if("invalid_clientId".equals(error.error))
						mStatus = SignInStatus.InvalidClient;
					else if("invalid_credential".equals(error.error))
						mStatus = SignInStatus.InvalidUserCredential;
				} else {
					mMessage = "Internal Server Error.";
				}
			}
        }
		catch(IOException ioe)
		{
			ioe.printStackTrace();
			// Only these exact classes, matched by getClass and not by subclass, reach the
			// callers' retry loops; any other IOException, such as a JSON parse error, lands in
			// mMessage and the method returns normally.
			if(ioe.getClass() == SocketTimeoutException.class) {
				throw ioe;
			} else if (ioe.getClass() == UnknownHostException.class) {
				throw ioe;
			} else if (ioe.getClass() == HttpHostConnectException.class) {
				throw ioe;
			}
			mMessage = ioe.getMessage();
			return;
		}
	}

	/**
	 * Sends the refresh token as the tokenId query parameter; any response returns silently, and
	 * only the three connection failures rethrow, which is what makes close retry.
	 */
	private void deleteRefreshTokenInternal() throws IOException {
		HttpClient httpClient = ConnectionContext.createAuthHttpClient();
		HttpDelete request = new HttpDelete(ConnectionContext.getAuthenticationRefreshTokenEndpoint() + "?tokenId=" + mRefreshToken);
		
		try {
			HttpResponse response = httpClient.execute(request);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return;
			} else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				return;
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			if(ioe.getClass() == SocketTimeoutException.class) {
				throw ioe;
			} else if (ioe.getClass() == UnknownHostException.class) {
				throw ioe;
			} else if (ioe.getClass() == HttpHostConnectException.class) {
				throw ioe;
			}
			
		}
	}
	
	
	/**
	 * The task counts the latch down in a finally block, so the latch opens whether it succeeded
	 * or threw, and get then rethrows a task failure as IOException. A latch still closed after
	 * the full timeout, or an interrupt, cancels the task and throws TimeoutException; with 90
	 * seconds the deadline is 90000 ms ahead. The executor is shut down on every exit.
	 */
	private void waitFor(ScheduledExecutorService executor, ScheduledFuture<?> future, CountDownLatch countDownLatch, int timeOutInSeconds) throws IOException, TimeoutException {
		long endWait = new Date().getTime() + (timeOutInSeconds * 1000);
		try {
			while (true) {
				if (new Date().getTime() > endWait) {
					future.cancel(true);
					throw new TimeoutException(String.format("Operation did not complete within %s seconds.", timeOutInSeconds));
				}
				boolean awaitSucceeded = false;
				try {
				    if(countDownLatch.await(timeOutInSeconds, TimeUnit.SECONDS)) {
				    	awaitSucceeded = true;
				    }
				} catch (InterruptedException ie) {
					future.cancel(true);
					Thread.currentThread().interrupt();
					throw new TimeoutException(String.format("Operation did not complete within %s seconds.", timeOutInSeconds));
				}
				if(awaitSucceeded) {
					// The latch opens just before call returns, so the future can lag briefly;
					// polling every 10 ms waits that out before get.
					while(!future.isDone()) {
						System.err.println("FUTURE IS NOT DONE.");
						GenUtil.safeSleep(10);
					}
					try {
						future.get();
						break;
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					} catch (ExecutionException ee) {
						// Keeping the cause lets signIn and refresh put its class name, such as
						// java.net.SocketTimeoutException, into mMessage.
						if(ee.getCause() != null)
							throw new IOException(ee.getCause());
						else
							throw new IOException(ee);
					}

				} else {
					future.cancel(true);
					throw new TimeoutException(String.format("Operation did not complete within %s seconds.", timeOutInSeconds));
				}
			}
		} finally {
			executor.shutdown();
		}
	}

	private void obtainAccessToken(final List<NameValuePair> additionalParameters) throws IOException, TimeoutException {
		// Failure is preset so a response mapping to no other status ends as Failure; a fresh
		// executor runs the request 1 ms later.
		mStatus = SignInStatus.Failure;
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
		ScheduledFuture<String> future = executor.schedule(new Callable<String>() {
			@Override
			public String call() throws Exception {
				try {
					obtainAccessTokenInternal(additionalParameters);
					return null;
				} finally {
					countDownLatch.countDown();
				}
			}
		}, 1, TimeUnit.MILLISECONDS);
		waitFor(executor, future, countDownLatch, 90);
	}
	
	/**
	 * Sends grant_type=password with no user credentials; like signInByPassword it returns a
	 * context even on failure, so callers check the status through getAccessInfo.
	 */
	public static SecurityContext signInApplication(String appId, String appSecret) {
		GenUtil.ensureArgumentNotNullOrEmpty(appId, "appId");
		GenUtil.ensureArgumentNotNullOrEmpty(appSecret, "appSecret");
		List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();
		additionalParams.add(new BasicNameValuePair("grant_type", "password"));
		return signIn(appId, appSecret, additionalParams);
	}
	
	public static SecurityContext signInByPassword(String appId, String appSecret, String userId, String userPassword) {
		GenUtil.ensureArgumentNotNullOrEmpty(appId, "appId");
		GenUtil.ensureArgumentNotNullOrEmpty(appSecret, "appSecret");
		GenUtil.ensureArgumentNotNullOrEmpty(userId, "userId");
		GenUtil.ensureArgumentNotNullOrEmpty(userPassword, "userPassword");
		List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();
		additionalParams.add(new BasicNameValuePair("username", userId));
		additionalParams.add(new BasicNameValuePair("password", userPassword));
		additionalParams.add(new BasicNameValuePair("grant_type", "password"));
		return signIn(appId, appSecret, additionalParams);
	}

	/**
	 * Makes no network call and marks the tokens Success; mLastUpdatedAt stays null, so the first
	 * refresh is not throttled.
	 */
	public static SecurityContext signInByExistingAccessToken(String appId, String appSecret, String accessToken, String refreshToken) {
		GenUtil.ensureArgumentNotNullOrEmpty(appId, "appId");
		GenUtil.ensureArgumentNotNullOrEmpty(appSecret, "appSecret");
		GenUtil.ensureArgumentNotNullOrEmpty(accessToken, "accessToken");
		GenUtil.ensureArgumentNotNullOrEmpty(refreshToken, "refreshToken");
		SecurityContext result = new SecurityContext(appId, appSecret, accessToken, refreshToken);
		result.mStatus = SignInStatus.Success;
		return result;
	}
	
	/**
	 * Only IOException and TimeoutException retry, each with a new context; a 400 ends after one
	 * attempt. Trace: maxRetry 2 becomes 1 after a first failure, a 1 s sleep runs, the while test
	 * makes it 0, and a second failure makes it -1 and breaks, so at most two attempts run.
	 */
	private static SecurityContext signIn(String appId, String appSecret, List<NameValuePair> additionalParams) {
		
		int maxRetry = 2;
		SecurityContext result = null;
		do {
			try {
				result = new SecurityContext(appId, appSecret);
				result.obtainAccessToken(additionalParams);
				break;
			}
			catch(IOException ex)
			{
				result.mStatus = SignInStatus.Error;
				result.mMessage = ex.getCause().getClass().getName();
			}
			catch(TimeoutException te)
			{
				result.mStatus = SignInStatus.Error;
				result.mMessage = TimeoutException.class.getName();
			}
			maxRetry--;
			if(maxRetry > 0) {
				GenUtil.safeSleep(1000);
			} else {
				break;
			}
		} while(maxRetry-- > 0);
		return result;
	}
		
		
	/**
	 * Holds the write lock across the network calls, so other threads' getAccessInfo, update and
	 * close wait. It returns without a request or event when there is no refresh token, or when
	 * the last successful update was under 5000 ms ago and the status is still Success.
	 */
	public void refresh() {
		TokenRefreshedEventArgs eventArgs = null;
		mLock.writeLock().lock();
		try {
			if(mRefreshToken == null) return;
			if(mLastUpdatedAt != null && ((new Date()).getTime() - mLastUpdatedAt.getTime()) < 5000 && mStatus == SignInStatus.Success) return;
			List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();
			additionalParams.add(new BasicNameValuePair("refresh_token", mRefreshToken));
			additionalParams.add(new BasicNameValuePair("grant_type", "refresh_token"));

			// At most five attempts with four 1 s pauses; the form was built before the loop, so
			// retries resend the original refresh token although a failure cleared mRefreshToken.
			int maxRetry = 5;
			do {
				try {
					obtainAccessToken(additionalParams);
					break;
				}
				catch(IOException ex)
				{
					mAccessToken = null;
					mRefreshToken = null;
					mStatus = SignInStatus.Error;
					mMessage = ex.getCause().getClass().getName();
				}
				catch(TimeoutException te)
				{
					mAccessToken = null;
					mRefreshToken = null;
					mStatus = SignInStatus.Error;
					mMessage = "timeout";
				}
				maxRetry--;
				if(maxRetry > 0) {
					GenUtil.safeSleep(1000);
				} else {
					break;
				}
			} while(true);			
			// Built under the lock to match the final state and fired after unlocking, so listener
			// code does not run under refresh's write lock.
			eventArgs = new TokenRefreshedEventArgs(mAccessToken, mRefreshToken, mStatus);
		} finally {
			mLock.writeLock().unlock();
		}
		mListeners.fireEvent(eventArgs);
	}
	
	/**
	 * Installs tokens obtained elsewhere and restarts the 5 s refresh throttle.
	 */
	public void update(String accessToken, String refreshToken)
	{
		mLock.writeLock().lock(); // Concurrency Issue with refresh method
		mAccessToken = accessToken;
		mRefreshToken = refreshToken;
		mStatus = SignInStatus.Success;
		mMessage = null;
		mLastUpdatedAt = new Date();
		mLock.writeLock().unlock();
	}
	
	/**
	 * Marks the context SignedOut even when close had nothing to delete.
	 */
	public void signOut()
	{
		close();
		mStatus = SignInStatus.SignedOut;
	}
	
	public void close()
	{
		mLock.writeLock().lock(); // Concurrency Issue with refresh method
		// SignedOut is set before deleting, so a repeated call takes the else branch and only
		// unlocks.
		if(mStatus != SignInStatus.SignedOut && mRefreshToken != null) {
			mStatus = SignInStatus.SignedOut;
			// Tokens and message are cleared in finally whether or not the server delete
			// succeeded.
			int maxRetry = 5;
			try {
				do {
					try {
						deleteRefreshTokenInternal(); // Retried only when it throws on a connection failure
						break;
					}
					catch(IOException ex)
					{
					}
					maxRetry--;
					if(maxRetry > 0) {
						GenUtil.safeSleep(1000);
					} else {
						break;
					}
				} while(true);
			} finally {
				mMessage = null;
				mAccessToken = null;
				mRefreshToken = null;
				mLock.writeLock().unlock();
			}
		} else {
			mLock.writeLock().unlock();		
		}
	}
}
