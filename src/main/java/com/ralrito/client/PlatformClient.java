/*
 * Sends authenticated JSON requests (GET, POST, PUT) to a REST service and maps the HTTP result to
 * a parsed entity or to a typed exception. Each public method runs its request on a new
 * single-thread scheduled executor and blocks in waitForResult or waitFor for at most TIME_OUT
 * seconds. The matching private *Internal method checks the sign-in status, builds the request
 * through createGet, createPost or createPut, and parses or drains the response. On a 401 whose
 * body matches the expired-token message, it refreshes the shared SecurityContext and repeats
 * itself once with retry disabled. Other failures go through the handleUnsuccessResponse* methods,
 * which turn status codes into exceptions that the wait methods rethrow on the calling thread.
 */
package com.ralrito.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Support for REST based platform service
 *
 */
public class PlatformClient {

    /**
     * Compared case-insensitively against the whole response body, so a 401 only counts as an
     * expired token when its body is exactly this JSON text, with no extra whitespace or fields.
     */
    private static final String TOKEN_EXPIRED_MESSAGE = "{\"Message\":\"Authorization has been denied for this request.\"}";
    /**
     * Used both as the latch wait in seconds and, times 1000, as the millisecond deadline, so 30
     * gives a 30000 ms window.
     */
    private static final int TIME_OUT = 30; /* seconds */

    /**
     * Shared by every request this instance makes; the retry path calls refresh() on it, and each
     * new request reads the access token from it again.
     */
    protected SecurityContext mSecurityContext;

    /**
     * Adds a bearer Authorization header to Spring client requests, using the same token source as
     * the Apache requests built below.
     */
    class BearAuthenticationHttpRequestInterceptor implements ClientHttpRequestInterceptor {
        public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
            HttpHeaders headers = request.getHeaders();
            // The token is read on each interception rather than captured once, so a token changed
            // on mSecurityContext is picked up by later requests.
            headers.add("Authorization", "Bearer " + mSecurityContext.getAccessInfo().AccessToken);
            return execution.execute(request, body);
        }
    }

    /**
     * Create an instance of PlatformClient based on input SecurityContext.
     *
     * @param securityContext A SecurityContext object which has a valid bearer access token for REST requests to the service.
     */
    public PlatformClient(SecurityContext securityContext) {
        GenUtil.ensureArgumentNotNull(securityContext, "securityContext");

        // Only the presence of a token is checked here; sign-in status is checked separately
        // before each request.
        if (securityContext.getAccessInfo().AccessToken == null)
            throw new IllegalArgumentException("'securityContext' is invalid.");

        mSecurityContext = securityContext;
    }

    /**
     * Determine if a response to REST request indicates access token is expired.
     */
    private boolean isAccessTokenExpiredError(int statusCode, String responseString) {
        // A 401 with any other body is not treated as an expired token and goes to the status-code
        // handler instead.
        if (statusCode == HttpStatus.SC_UNAUTHORIZED && TOKEN_EXPIRED_MESSAGE.equalsIgnoreCase(responseString)) {
            return true;
        } else
            return false;
    }

    /**
     * Throw an appropriate exception based on HTTP response status code for GET method.
     */
    private void handleUnsuccessResponseForGet(int errorCode, String responseString)
            throws ServerException, SecurityException, ResourceNotFoundException {
        // Unwraps a {"Message":"..."} body to its text: for {"Message":"Not found"}, the prefix is
        // 11 characters, +1 skips the opening quote, and the last two characters "} are dropped,
        // leaving Not found.
        if (responseString != null && responseString.startsWith("{\"Message\":") && responseString.endsWith("\"}"))
            responseString = responseString.substring("{\"Message\":".length() + 1, responseString.length() - 2);

        // 400 maps to the unchecked IllegalArgumentException, so it passes through the wait
        // methods by exact-class match without being declared.
        switch (errorCode) {
            case HttpStatus.SC_BAD_REQUEST:
                throw new IllegalArgumentException(responseString);

            case HttpStatus.SC_UNAUTHORIZED:
                throw new SecurityException(responseString);

            case HttpStatus.SC_NOT_FOUND:
                throw new ResourceNotFoundException(responseString);

            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
            default:
                // Every code not matched above, including 500, ends here, so this handler throws
                // on every status it is given.
                throw new ServerException((responseString != null ? responseString : "Unspecified server error."));
        }
    }

    /**
     * Throw an appropriate exception based on HTTP response status code for POST method.
     */
    private void handleUnsuccessResponseForPost(int errorCode, String responseString)
            throws ServerException, ResourceAlreadyExistsException, SecurityException, IllegalOperationException {
        // Same message unwrapping as the GET handler; a body that is not in that exact shape is
        // passed through unchanged.
        if (responseString != null && responseString.startsWith("{\"Message\":") && responseString.endsWith("\"}"))
            responseString = responseString.substring("{\"Message\":".length() + 1, responseString.length() - 2);

        // Unlike the GET and PUT handlers, this mapping has 403 and 409 but no 404 case.
        switch (errorCode) {
            case HttpStatus.SC_BAD_REQUEST:
                throw new IllegalArgumentException(responseString);

            case HttpStatus.SC_UNAUTHORIZED:
                throw new SecurityException(responseString);

            case HttpStatus.SC_CONFLICT:
                throw new ResourceAlreadyExistsException(responseString);

            case HttpStatus.SC_FORBIDDEN:
                throw new IllegalOperationException(responseString);

            // A 406 returns without an exception, so the caller continues as if the request had no
            // error and the entity-returning POST yields null.
            case HttpStatus.SC_NOT_ACCEPTABLE:
                return;

            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                throw new ServerException((responseString != null ? responseString : "Unspecified server error."));
        }
    }

    /**
     * Throw an appropriate exception based on HTTP response status code for PUT method.
     */
    private void handleUnsuccessResponsePutAction(int errorCode, String responseString)
            throws ServerException, ResourceNotFoundException, ResourceAlreadyExistsException, SecurityException, IllegalOperationException {
        if (responseString != null && responseString.startsWith("{\"Message\":") && responseString.endsWith("\"}"))
            responseString = responseString.substring("{\"Message\":".length() + 1, responseString.length() - 2);

        // The widest of the three mappings, since a PUT can both hit a missing resource (404) and
        // conflict with an existing one (409).
        switch (errorCode) {
            case HttpStatus.SC_BAD_REQUEST:
                throw new IllegalArgumentException(responseString);

            case HttpStatus.SC_FORBIDDEN:
                throw new IllegalOperationException(responseString);

            case HttpStatus.SC_UNAUTHORIZED:
                throw new SecurityException(responseString);

            case HttpStatus.SC_CONFLICT:
                throw new ResourceAlreadyExistsException(responseString);

            case HttpStatus.SC_NOT_FOUND:
                throw new ResourceNotFoundException(responseString);

            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
            default:
                throw new ServerException((responseString != null ? responseString : "Unspecified server error."));
        }
    }

    /**
     * The URL is the base address concatenated directly with requestUri, so any separating slash
     * must come from one of the two strings.
     */
    private HttpPost createPost(String requestUri) {
        HttpPost http = new HttpPost(ConnectionContext.getAPIBaseAddress() + requestUri);
        // The header is built from the token at creation time; the retry path creates a new
        // request after refresh(), so the retried call carries whatever token getAccessInfo
        // returns then.
        http.setHeader("Authorization", "Bearer " + mSecurityContext.getAccessInfo().AccessToken);
        http.setHeader("Content-Type", ContentType.APPLICATION_JSON.getMimeType());
        http.setHeader("Accept", ContentType.APPLICATION_JSON.getMimeType());
        return http;
    }

    /**
     * Same header set as createPost, for PUT requests that may or may not carry a body.
     */
    private HttpPut createPut(String requestUri) {
        HttpPut http = new HttpPut(ConnectionContext.getAPIBaseAddress() + requestUri);
        http.setHeader("Authorization", "Bearer " + mSecurityContext.getAccessInfo().AccessToken);
        http.setHeader("Content-Type", ContentType.APPLICATION_JSON.getMimeType());
        http.setHeader("Accept", ContentType.APPLICATION_JSON.getMimeType());
        return http;
    }

    /**
     * No Content-Type header is set because GET requests here carry no body.
     */
    private HttpGet createGet(String requestUri) {
        HttpGet http = new HttpGet(ConnectionContext.getAPIBaseAddress() + requestUri);
        http.setHeader("Authorization", "Bearer " + mSecurityContext.getAccessInfo().AccessToken);
        http.setHeader("Accept", ContentType.APPLICATION_JSON.getMimeType());
        return http;
    }

    /**
     * Blocks the caller until the scheduled callable finishes or TIME_OUT passes, then returns its
     * value or rethrows its failure. Causes are matched by exact class, so a subclass of a listed
     * exception, or any unlisted checked type, reaches the caller wrapped in an IOException.
     */
    private <T> T waitForResult(ScheduledExecutorService executor, ScheduledFuture<T> future, CountDownLatch countDownLatch)
            throws ServerException, SecurityException, IOException, ResourceNotFoundException, IllegalOperationException, ResourceAlreadyExistsException, TimeoutException {

        // Wall-clock deadline in milliseconds since the epoch, fixed once before waiting begins.
        long timeoutInMillis = new Date().getTime() + TIME_OUT * 1000;

        try {
            while (true) {
                // Each pass of the loop either breaks or throws, so this deadline check runs once,
                // before the latch wait.
                if (new Date().getTime() > timeoutInMillis) {
                    future.cancel(true);
                    throw new TimeoutException("Operation did not complete within " + TIME_OUT + " seconds.");
                }

                try {
                    // The latch is counted down in the callable's finally block, so it opens
                    // whether the request succeeded or threw.
                    if (countDownLatch.await(TIME_OUT, TimeUnit.SECONDS)) {
                        // the latch is released before the callable returns, so wait for the future itself
                        while (!future.isDone()) {
                            // Polls every 10 ms; the remaining gap is only the callable returning
                            // after its finally block has run.
                            GenUtil.safeSleep(10);
                        }
                        break;
                    } else {
                        // Cancelling with true interrupts the worker thread if the HTTP call is
                        // still running.
                        future.cancel(true);
                        throw new TimeoutException("Operation did not complete within " + TIME_OUT + " seconds.");
                    }
                } catch (InterruptedException e) {
                    future.cancel(true);
                    // Restores the interrupt flag cleared by await so code above this call can
                    // still see that the thread was interrupted.
                    Thread.currentThread().interrupt();
                    throw new TimeoutException("Operation did not complete within " + TIME_OUT + " seconds.");
                }
            }

            try {
                // The future is already done at this point, so get() returns at once with the
                // value or an ExecutionException.
                return future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                future.cancel(true);
                throw new TimeoutException("Operation did not complete within " + TIME_OUT + " seconds.");
            } catch (ExecutionException ee) {
                // An ExecutionException with no cause cannot be mapped to a specific type and is
                // reported as a plain IOException.
                if (ee.getCause() != null) {
                    if (ee.getCause().getClass() == ServerException.class)
                        throw (ServerException) ee.getCause();
                    else if (ee.getCause().getClass() == SecurityException.class)
                        throw (SecurityException) ee.getCause();
                    else if (ee.getCause().getClass() == IOException.class)
                        throw (IOException) ee.getCause();
                    else if (ee.getCause().getClass() == ResourceNotFoundException.class)
                        throw (ResourceNotFoundException) ee.getCause();
                    else if (ee.getCause().getClass() == IllegalOperationException.class)
                        throw (IllegalOperationException) ee.getCause();
                    else if (ee.getCause().getClass() == ResourceAlreadyExistsException.class)
                        throw (ResourceAlreadyExistsException) ee.getCause();
                    else if (ee.getCause().getClass() == IllegalArgumentException.class)
                        throw (IllegalArgumentException) ee.getCause();
                    else
                        throw new IOException(ee.getCause());
                } else
                    throw new IOException(ee);
            }
        } finally {
            // Runs on every exit path, so the per-call worker thread is released. shutdown() does
            // not interrupt a task that is still running; only the cancel(true) calls above do
            // that.
            executor.shutdown();
        }
    }

    /**
     * Same waiting and unwrapping as waitForResult but discards the value. It has no
     * ResourceNotFoundException branch, so such a cause would arrive as an IOException; the POST
     * methods use it because the POST handler never throws that type.
     */
    private void waitFor(ScheduledExecutorService executor, ScheduledFuture<?> future, CountDownLatch countDownLatch)
            throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException, TimeoutException {

        long timeoutInMillis = new Date().getTime() + TIME_OUT * 1000;

        try {
            while (true) {
                if (new Date().getTime() > timeoutInMillis) {
                    future.cancel(true);
                    throw new TimeoutException("Operation did not complete within " + TIME_OUT + " seconds.");
                }

                try {
                    if (countDownLatch.await(TIME_OUT, TimeUnit.SECONDS)) {
                        // the latch is released before the callable returns, so wait for the future itself
                        while (!future.isDone()) {
                            GenUtil.safeSleep(10);
                        }
                        break;
                    } else {
                        future.cancel(true);
                        throw new TimeoutException("Operation did not complete within " + TIME_OUT + " seconds.");
                    }
                } catch (InterruptedException e) {
                    future.cancel(true);
                    Thread.currentThread().interrupt();
                    throw new TimeoutException("Operation did not complete within " + TIME_OUT + " seconds.");
                }
            }

            try {
                // Called only to surface a failure from the callable; the value itself is always
                // null in the POST callers.
                future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                future.cancel(true);
                throw new TimeoutException("Operation did not complete within " + TIME_OUT + " seconds.");
            } catch (ExecutionException ee) {
                if (ee.getCause() != null) {
                    // A TimeoutException declared by the body-carrying postInternal variants has
                    // no branch here and would arrive wrapped in an IOException.
                    if (ee.getCause().getClass() == ServerException.class)
                        throw (ServerException) ee.getCause();
                    else if (ee.getCause().getClass() == SecurityException.class)
                        throw (SecurityException) ee.getCause();
                    else if (ee.getCause().getClass() == IOException.class)
                        throw (IOException) ee.getCause();
                    else if (ee.getCause().getClass() == IllegalOperationException.class)
                        throw (IllegalOperationException) ee.getCause();
                    else if (ee.getCause().getClass() == ResourceAlreadyExistsException.class)
                        throw (ResourceAlreadyExistsException) ee.getCause();
                    else if (ee.getCause().getClass() == IllegalArgumentException.class)
                        throw (IllegalArgumentException) ee.getCause();
                    else
                        throw new IOException(ee.getCause());
                } else
                    throw new IOException(ee);
            }
        } finally {
            // Same cleanup as in waitForResult: the executor was created for this one call and is
            // not reused.
            executor.shutdown();
        }
    }

    /**
     * Performs one GET and, when canRetry is true, at most one more after a token refresh. A 200
     * response is parsed into entityType; any other status ends in an exception.
     */
    private <T> T getInternal(HttpClient client, String requestUri, Class<T> entityType, boolean canRetry) throws ServerException, SecurityException, IOException, ResourceNotFoundException {
        // A context that is not signed in fails before any network call, with a SecurityException
        // that carries no message.
        if (mSecurityContext.getAccessInfo().Status != SecurityContext.SignInStatus.Success)
            throw new SecurityException();

        // The public methods pass null, so each top-level call creates a new client; the retry
        // passes this same client back in.
        client = (client == null ? ConnectionContext.createAPIHttpClient() : client);
        HttpGet http = createGet(requestUri);
        // Runs on the executor's worker thread, so an interrupt from cancel(true) is the only way
        // a slow call here is stopped early.
        HttpResponse response = client.execute(http);

        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            // The error body is read fully as UTF-8 text both for the expired-token check and to
            // use as the exception message.
            String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");

            if (canRetry && isAccessTokenExpiredError(response.getStatusLine().getStatusCode(), responseString)) {
                // refresh() runs on the worker thread and changes the shared context before the
                // new request is built.
                mSecurityContext.refresh();
                // Passing false limits the chain to two requests: a second expired-token 401 goes
                // to the handler and becomes a SecurityException.
                return getInternal(client, requestUri, entityType, false);
            } else
                handleUnsuccessResponseForGet(response.getStatusLine().getStatusCode(), responseString);
        } else
            return ObjectMapperHelper.<T>parseJson(response.getEntity().getContent(), entityType);

        // Needed because the compiler cannot see that the GET handler throws on every status;
        // every path above returns or throws first.
        return null;
    }

    /**
     * Perform a GET operation against the service for a single resource.
     *
     * @param requestUri  URI of the resource to query for.
     * @param entityType  Type of resource to query for.
     * @param canRetry    Whether a request executed by this method should be retried in case the access token is expired before the method is executed.
     * @return An object of the given 'entityType', or null if none was returned.
     */
    public <T> T get(final String requestUri, final Class<T> entityType, final boolean canRetry)
            throws ServerException, SecurityException, IOException, ResourceNotFoundException, TimeoutException {

        // One count, released exactly once by the callable's finally block.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A new executor per call gives each request its own thread, which waitForResult shuts
        // down when it finishes.
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        // The 1 ms delay schedules the request almost immediately; the scheduled future is what
        // makes cancel(true) and the timeout possible.
        final ScheduledFuture<T> future = executor.schedule(new Callable<T>() {
            @Override
            public T call() throws Exception {
                try {
                    return getInternal(null, requestUri, entityType, canRetry);
                } finally {
                    // Counting down in finally releases the waiter even when getInternal throws,
                    // so a failure is reported at once instead of after the full timeout.
                    countDownLatch.countDown();
                }
            }
        }, 1, TimeUnit.MILLISECONDS);

        try {
            return waitForResult(executor, future, countDownLatch);
        } catch (IllegalOperationException | ResourceAlreadyExistsException exp) {
            return null;
        }
    }

    /**
     * POST with no body. Success is 200 or 201, and the response body is drained rather than
     * parsed.
     */
    private void postInternal(HttpClient client, String requestUri, boolean canRetry)
            throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException {

        if (mSecurityContext.getAccessInfo().Status != SecurityContext.SignInStatus.Success)
            throw new SecurityException();

        client = (client == null ? ConnectionContext.createAPIHttpClient() : client);
        HttpPost http = createPost(requestUri);

        HttpResponse response = client.execute(http);
        // Both 200 and 201 count as success for every POST and PUT variant.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK && response.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED) {
            String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");

            if (canRetry && isAccessTokenExpiredError(response.getStatusLine().getStatusCode(), responseString)) {
                mSecurityContext.refresh();
                // The retried call's outcome is this call's outcome; its exceptions propagate, and
                // the following return only skips the else branch.
                postInternal(client, requestUri, false);
            } else
                handleUnsuccessResponseForPost(response.getStatusLine().getStatusCode(), responseString);
            return;
        } else
            EntityUtils.consume(response.getEntity());
    }

    /**
     * Perform a POST operation against the service.
     *
     * @param requestUri Specify the URI to POST to.
     * @param canRetry    Specify whether a request executed by this method should be retried in case the access token is expired before the method is executed.
     */
    public void post(final String requestUri, final boolean canRetry)
            throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException, TimeoutException {

        // Returns once the POST has finished or failed; the callable always returns null, so only
        // exceptions carry information.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        final ScheduledFuture<String> future = executor.schedule(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    postInternal(null, requestUri, canRetry);
                    return null;
                } finally {
                    countDownLatch.countDown();
                }
            }
        }, 1, TimeUnit.MILLISECONDS);

        // waitFor is used because there is no value to return.
        waitFor(executor, future, countDownLatch);
    }

    /**
     * POST with a JSON body that returns the response parsed as entityType on 200 or 201. It
     * returns null when the POST handler returns without throwing.
     */
    private <T> T postInternal(HttpClient client, String requestUri, Object input, Class<T> entityType, boolean canRetry)
            throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException, TimeoutException {

        if (mSecurityContext.getAccessInfo().Status != SecurityContext.SignInStatus.Success)
            throw new SecurityException();

        client = (client == null ? ConnectionContext.createAPIHttpClient() : client);
        HttpPost http = createPost(requestUri);

        // Serializes input with a new ObjectMapper on each call; the Content-Type header comes
        // from createPost, not from this entity.
        HttpEntity httpEntity = new ByteArrayEntity(new ObjectMapper().writeValueAsBytes(input));
        http.setEntity(httpEntity);
        HttpResponse response = client.execute(http);

        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK && response.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED) {
            String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");

            if (canRetry && isAccessTokenExpiredError(response.getStatusLine().getStatusCode(), responseString)) {
                mSecurityContext.refresh();
                // The result of the single retry is returned directly, whether that is a parsed
                // entity or null.
                return postInternal(client, requestUri, input, entityType, false);
            } else
                handleUnsuccessResponseForPost(response.getStatusLine().getStatusCode(), responseString);
        } else
            return ObjectMapperHelper.<T>parseJson(response.getEntity().getContent(), entityType);

        // Reached only after the POST handler returns without an exception, as it does for 406.
        return null;
    }

    /**
     * Perform a POST operation against the service that returns the resulting entity if the operation succeeds.
     *
     * @param requestUri Specify the URI to POST to.
     * @param input      Specify the input instance which will be serialized into JSON and sent to the service.
     * @param entityType Specify the type of resource entity to be returned as the result if the resource is created.
     * @param canRetry    Specify whether a request executed by this method should be retried in case the access token is expired before the method is executed.
     * @return If the POST operation succeeds, the entity parsed from the response will be returned.
     */
    public <T> T post(final String requestUri, final Object input, final Class<T> entityType, final boolean canRetry)
            throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException, TimeoutException {

        // Runs postInternal on a worker thread with the same latch, executor and timeout pattern
        // as get.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        final ScheduledFuture<T> future = executor.schedule(new Callable<T>() {
            @Override
            public T call() throws Exception {
                try {
                    return postInternal(null, requestUri, input, entityType, canRetry);
                } finally {
                    countDownLatch.countDown();
                }
            }
        }, 1, TimeUnit.MILLISECONDS);

        try {
            return waitForResult(executor, future, countDownLatch);
        } catch (ResourceNotFoundException exp) {
            // waitForResult declares ResourceNotFoundException although the POST handler never
            // throws it; it is mapped to null so this method need not declare it.
            return null;
        }
    }

    /**
     * POST with a JSON body whose response is drained rather than parsed; the same retry and error
     * mapping apply.
     */
    private void postInternal(HttpClient client, String requestUri, Object input, boolean canRetry)
            throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException, TimeoutException {

        if (mSecurityContext.getAccessInfo().Status != SecurityContext.SignInStatus.Success)
            throw new SecurityException();

        client = (client == null ? ConnectionContext.createAPIHttpClient() : client);
        HttpPost http = createPost(requestUri);

        // The input is serialized fresh for each attempt, so a retry resends the same object as it
        // stands at that moment.
        HttpEntity httpEntity = new ByteArrayEntity(new ObjectMapper().writeValueAsBytes(input));
        http.setEntity(httpEntity);
        HttpResponse response = client.execute(http);

        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK && response.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED) {
            String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");

            if (canRetry && isAccessTokenExpiredError(response.getStatusLine().getStatusCode(), responseString)) {
                mSecurityContext.refresh();
                // A failure from the retried call propagates out of this method unchanged.
                postInternal(client, requestUri, input, false);
            } else
                handleUnsuccessResponseForPost(response.getStatusLine().getStatusCode(), responseString);
        } else
            EntityUtils.consume(response.getEntity());
    }

    /**
     * Perform a POST operation against the service.
     *
     * @param requestUri Specify the URI to POST to.
     * @param input      Specify the input instance which will be serialized into JSON and sent to the service.
     * @param canRetry    Specify whether a request executed by this method should be retried in case the access token is expired before the method is executed.
     */
    public void post(final String requestUri, final Object input, final boolean canRetry)
            throws ServerException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException, TimeoutException {

        // Void POST with a body; the callable returns null and only exceptions reach the caller.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        final ScheduledFuture<String> future = executor.schedule(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    postInternal(null, requestUri, input, canRetry);
                    return null;
                } finally {
                    countDownLatch.countDown();
                }
            }
        }, 1, TimeUnit.MILLISECONDS);

        // waitFor suffices because the POST handler never throws ResourceNotFoundException.
        waitFor(executor, future, countDownLatch);
    }

    /**
     * PUT with no body; success drains the response, and failures use the PUT mapping, which
     * includes 404.
     */
    private void putInternal(HttpClient client, String requestUri, boolean canRetry)
            throws ServerException, ResourceNotFoundException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException {

        if (mSecurityContext.getAccessInfo().Status != SecurityContext.SignInStatus.Success)
            throw new SecurityException();

        client = (client == null ? ConnectionContext.createAPIHttpClient() : client);
        HttpPut http = createPut(requestUri);

        HttpResponse response = client.execute(http);
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK && response.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED) {
            String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");

            if (canRetry && isAccessTokenExpiredError(response.getStatusLine().getStatusCode(), responseString)) {
                mSecurityContext.refresh();
                // The retry reuses the same client and disables any further retry.
                putInternal(client, requestUri, false);
            } else
                handleUnsuccessResponsePutAction(response.getStatusLine().getStatusCode(), responseString);
        } else
            EntityUtils.consume(response.getEntity());
    }

    /**
     * Perform a PUT operation against the service.
     *
     * @param requestUri Specify the URI to PUT to.
     * @param canRetry    Specify whether a request executed by this method should be retried in case the access token is expired before the method is executed.
     */
    public void put(final String requestUri, final boolean canRetry)
            throws ServerException, ResourceNotFoundException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException, TimeoutException {

        // Void PUT run on a worker thread with the same timeout pattern.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        final ScheduledFuture<String> future = executor.schedule(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    putInternal(null, requestUri, canRetry);
                    return null;
                } finally {
                    countDownLatch.countDown();
                }
            }
        }, 1, TimeUnit.MILLISECONDS);

        // waitForResult is used here instead of waitFor, so a ResourceNotFoundException from the
        // PUT handler reaches the caller with its own type and is not wrapped in an IOException;
        // the null value is discarded.
        waitForResult(executor, future, countDownLatch);
    }

    /**
     * PUT with a JSON body that returns the response parsed as entityType on 200 or 201. When
     * canRetry is true, an expired-token 401 leads to one refresh and one repeat.
     */
    private <T> T putInternal(HttpClient client, String requestUri, Object input, Class<T> entityType, boolean canRetry)
            throws ServerException, ResourceNotFoundException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException{

        if (mSecurityContext.getAccessInfo().Status != SecurityContext.SignInStatus.Success)
            throw new SecurityException();

        client = (client == null ? ConnectionContext.createAPIHttpClient() : client);
        HttpPut http = createPut(requestUri);

        HttpEntity httpEntity = new ByteArrayEntity(new ObjectMapper().writeValueAsBytes(input));
        http.setEntity(httpEntity);
        HttpResponse response = null;

        // The catch below rethrows the same IOException, so an I/O failure from execute or parsing
        // propagates unchanged.
        try {
            response = client.execute(http);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK && response.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED) {
                String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");

                if (canRetry && isAccessTokenExpiredError(response.getStatusLine().getStatusCode(), responseString)) {
                    mSecurityContext.refresh();
                    return putInternal(client, requestUri, input, entityType, false);
                } else {
                    handleUnsuccessResponsePutAction(response.getStatusLine().getStatusCode(), responseString);
                    // The PUT handler throws on every status, so this return is not reached after
                    // a failed response.
                    return null;
                }
            } else {
                // The response stream is handed to ObjectMapperHelper for parsing into entityType.
                return ObjectMapperHelper.<T>parseJson(response.getEntity().getContent(), entityType);
            }
        } catch (IOException ioExp) {
            throw ioExp;
        }
    }

    /**
     * Perform a PUT operation against the service that returns the updated resource.
     *
     * @param requestUri Specify the URI to PUT to.
     * @param input      Specify the input instance which will be serialized into JSON and sent to the service.
     * @param entityType Specify the type of resource entity to be returned as the result if the resource is updated.
     * @param canRetry    Specify whether a request executed by this method should be retried in case the access token is expired before the method is executed.
     * @return If the PUT operation succeeds, the updated resource entity will be returned.
     */
    public <T> T put(final String requestUri, final Object input, final Class<T> entityType, final boolean canRetry)
            throws ServerException, ResourceNotFoundException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException, TimeoutException {

        // Runs the entity-returning PUT on a worker thread and returns its parsed result.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        final ScheduledFuture<T> future = executor.schedule(new Callable<T>() {
            @Override
            public T call() throws Exception {
                try {
                    return putInternal(null, requestUri, input, entityType, canRetry);
                } finally {
                    countDownLatch.countDown();
                }
            }
        }, 1, TimeUnit.MILLISECONDS);

        // All exception types the PUT handler produces have matching branches in waitForResult and
        // keep their own type.
        return waitForResult(executor, future, countDownLatch);
    }

    /**
     * PUT with a JSON body whose response is drained rather than parsed.
     */
    private void putInternal(HttpClient client, String requestUri, Object input, boolean canRetry)
            throws ServerException, ResourceNotFoundException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException {

        if (mSecurityContext.getAccessInfo().Status != SecurityContext.SignInStatus.Success)
            throw new SecurityException();

        client = (client == null ? ConnectionContext.createAPIHttpClient() : client);
        HttpPut http = createPut(requestUri);

        HttpEntity httpEntity = new ByteArrayEntity(new ObjectMapper().writeValueAsBytes(input));
        http.setEntity(httpEntity);
        HttpResponse response = client.execute(http);

        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK && response.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED) {
            String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");

            if (canRetry && isAccessTokenExpiredError(response.getStatusLine().getStatusCode(), responseString)) {
                mSecurityContext.refresh();
                // Retried once with canRetry false; its exceptions propagate from this call.
                putInternal(client, requestUri, input, false);
            } else
                handleUnsuccessResponsePutAction(response.getStatusLine().getStatusCode(), responseString);
        } else
            EntityUtils.consume(response.getEntity());
    }

    /**
     * Perform a PUT operation against the service.
     *
     * @param requestUri Specify the URI to PUT to.
     * @param input      Specify the input instance which will be serialized into JSON and sent to the service.
     * @param canRetry    Specify whether a request executed by this method should be retried in case the access token is expired before the method is executed.
     */
    public void put(final String requestUri, final Object input, final boolean canRetry)
            throws ServerException, ResourceNotFoundException, ResourceAlreadyExistsException, SecurityException, IOException, IllegalOperationException, TimeoutException {

        // Void PUT with a body, following the same worker-thread and latch pattern.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        final ScheduledFuture<String> future = executor.schedule(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    putInternal(null, requestUri, input, canRetry);
                    return null;
                } finally {
                    countDownLatch.countDown();
                }
            }
        }, 1, TimeUnit.MILLISECONDS);

        // As in the bodiless put, waitForResult keeps ResourceNotFoundException as its own type;
        // the null result is ignored.
        waitForResult(executor, future, countDownLatch);
    }
}
