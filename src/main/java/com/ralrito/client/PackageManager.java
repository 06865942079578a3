/*
 * Fetches package data from the platform: an access string for one package version, and a paged,
 * sorted and filtered list of a subscription's packages. Each method validates its arguments,
 * builds a PlatformClient from the inherited security context, and wraps one GET in a
 * RetriableFunction. It then runs that function through GenUtil's retry loop with the inherited
 * retry settings.
 */
package com.ralrito.client;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class PackageManager extends ManagerBase {

    private static final String PACKAGE_CONTROLLER_PATH = "/Package";
    
    private static final String PACKAGE_VERSION_ROUTE = PACKAGE_CONTROLLER_PATH + "/Version";
    
    private static final String PACKAGE_VERSION_SAS_ROUTE = PACKAGE_VERSION_ROUTE + "/SAS";
    
    /// <summary>
    /// Instantiates new instance of this class.
    /// </summary>
    public PackageManager() {
    	// Leaves the inherited security context null, so request methods pass null to
    	// PlatformClient.
    	super();
    }
    
    /// <summary>
    /// Instantiates new instance of this class.
    /// <param name="securityContext">A security context body</param>
    /// </summary>
    public PackageManager(SecurityContext securityContext) {
    	// Throws IllegalArgumentException for a null context, and SecurityException when sign-in
    	// did not succeed or no access token is present.
    	super(securityContext);
    }    
    
   /// <summary>
   /// Gets an access string for read or write access to a package version.
   /// </summary>
   public String getPackageAccessString(final String packageId, final String version, final boolean writeMode, final String packageSubscriptionId, final String subscriptionId) throws ServerException, SecurityException, IOException, ResourceNotFoundException {
       // All four strings must be non-null and non-empty; writeMode is a primitive and needs no
       // check.
       GenUtil.ensureArgumentNotNullOrEmpty(packageId, "packageId");
       GenUtil.ensureArgumentNotNullOrEmpty(version, "version");
       GenUtil.ensureArgumentNotNullOrEmpty(packageSubscriptionId, "packageSubscriptionId");
       GenUtil.ensureArgumentNotNullOrEmpty(subscriptionId, "subscriptionId");

       final PlatformClient client = new PlatformClient(getSecurityContext());
       
       RetriableFunction<String> func = new RetriableFunction<String>() {				
			@Override
			public String DoAction(boolean lastTry)
					throws ServerException, ResourceAlreadyExistsException,
					SecurityException, IOException, ResourceNotFoundException,
					TimeoutException {
		       // Values are appended without URL encoding, and writeMode becomes the literal true
		       // or false. Example: packageId "p1", version "1.0", writeMode false and both
		       // subscription IDs "s1" give
		       // "/Package/Version/SAS?packageId=p1&version=1.0&writeMode=false&packageSubscriptionId=s1&subscriptionId=s1".
		       return client.get(PACKAGE_VERSION_SAS_ROUTE +
                       "?packageId=" + packageId +
                       "&version=" + (version == null ? "" : version) + 
                       "&writeMode=" + writeMode +
                       "&packageSubscriptionId=" + packageSubscriptionId +
                       "&subscriptionId=" + subscriptionId,
                       String.class,
                       true                       
               );
			}
       };
       
       try {
    	   
           /// Intentionally don't re-throw and retry,
           /// since this function shouldn't ever throw this exception.
           return GenUtil.doHttpRequestWithRetries(
               MAX_RETRY, 
               RETRY_INTERVAL,   
               func
           );           
       }
       catch (ResourceAlreadyExistsException e) {
       	// A ResourceAlreadyExistsException ends the call with null and no further attempts.
       	return null;
       }   
   }
   
    /**
     * requestSetting is not checked here but must be non-null, because buildPaginationQueryString
     * reads its fields. A null value raises NullPointerException inside the action, and the retry
     * loop does not catch it.
     */
    public PackageRequestResult getPackages(final String subscriptionId, final RequestSetting requestSetting) throws SecurityException, ServerException, IOException, ResourceNotFoundException {
        GenUtil.ensureArgumentNotNullOrEmpty(subscriptionId, "subscriptionId");

        final PlatformClient client = new PlatformClient(getSecurityContext());
        
        RetriableFunction<PackageRequestResult> func = new RetriableFunction<PackageRequestResult>() {				
			@Override
			public PackageRequestResult DoAction(boolean lastTry)
					throws ServerException, ResourceAlreadyExistsException,
					SecurityException, IOException, ResourceNotFoundException,
					TimeoutException {

                // Rebuilt on each attempt. It always begins with "page=", so the ampersand branch
                // below is always taken.
                String requestSettingStr = buildPaginationQueryString(requestSetting);

                return client.get(PACKAGE_CONTROLLER_PATH + QUERY_PATH + "?subscriptionId=" + subscriptionId +
                				((requestSettingStr == null || requestSettingStr.isEmpty()) ? "" : "&" + requestSettingStr),
                        PackageRequestResult.class, 
                        true
                );
			}
        };
        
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
