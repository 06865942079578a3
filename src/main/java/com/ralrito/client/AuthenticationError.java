/*
 * Package-private holder of two public error strings with no behaviour of its own.
 */
package com.ralrito.client;

class AuthenticationError
{
    public String error;
    public String error_description;
}
