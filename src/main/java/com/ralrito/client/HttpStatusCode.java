/*
 * Package-private named constants for standard HTTP response status codes, grouped as success,
 * redirection, client error and server error values.
 */
package com.ralrito.client;

class HttpStatusCode {
    static final int OK                     = 200;
    
    static final int CREATED                = 201;
    
    static final int ACCEPTED              = 202;
    
    static final int NO_CONTENT             = 204; 
    
    static final int MOVED_PERMANENTLY      = 301;
    
    static final int NOT_MODIFIED           = 304; 
    
    /**
     * The 4xx codes report problems with the request; the 5xx codes below report failures on the
     * server side.
     */
    static final int BAD_REQUEST            = 400; 

    static final int UNAUTHORIZED           = 401;
    
    static final int FORBIDDEN              = 403;
    
    static final int NOT_FOUND              = 404; 
    
    static final int NOT_ACCEPTABLE         = 406; 
    
    static final int CONFLICT               = 409;
    
    static final int GONE                   = 410;
    
    static final int UNSUPPORTED_MEDIA_TYPE = 415; 

    static final int INTERNAL_SERVER_ERROR  = 500;
    
    static final int SERVICE_UNAVAILABLE    = 503;  
}
