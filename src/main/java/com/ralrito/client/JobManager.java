package com.ralrito.client;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/// <summary>
/// Manages interaction with jobs.
/// </summary>
public class JobManager extends ManagerBase {
	
	private static final String JOB_ROUTE              = "/Job";
    
	private static final String JOB_EXECUTION_ROUTE     = JOB_ROUTE + "/Execution";
    
    private static final String JOB_EXECUTION_LOG_ROUTE = JOB_EXECUTION_ROUTE + "/Log";	
	
    /// <summary>
    /// Instantiates a new instance of this class.
    /// </summary>
    public JobManager() {
    	super();
    }
    
    /// <summary>
    /// Instantiates a new instance of this class.
    /// </summary>
    public JobManager(SecurityContext securityContext) {
    	super(securityContext);
    }    
	
    /**
     * The arguments are not checked, so a null ID ends up in the query as the text "null". The
     * request always sends writeMode=true.
     */
    public String getJobExecutionLogAccessString(final String executionId, final String subscriptionId) throws ServerException, SecurityException, IOException, ResourceNotFoundException {
    	
        // One client serves every attempt of the retry loop below.
        final PlatformClient client = new PlatformClient(getSecurityContext());
        
        RetriableFunction<String> func = new RetriableFunction<String>() {				
			@Override
			public String DoAction(boolean lastTry)
					throws ServerException, ResourceAlreadyExistsException,
					SecurityException, IOException, ResourceNotFoundException,
					TimeoutException {
				
                return client.get(JOB_EXECUTION_LOG_ROUTE + "?writeMode=true&jobExecutionId=" + executionId + "&subscriptionId=" + subscriptionId, String.class, true);
			}
        };   
        
        // Makes three attempts with two 30,000 ms sleeps between them, so a failing call can block
        // about a minute of sleeping plus request time before it throws.
        try {
        	 
            /// Intentionally don't re-throw and retry,
            /// since this function shouldn't ever throw this exception.
            return GenUtil.doHttpRequestWithRetries(MAX_RETRY, RETRY_INTERVAL, func);           
        }
        catch (ResourceAlreadyExistsException e) {
        	return null;
        }
    }	
}
