/*
 * Plain holder of four public token fields with no checks; clone builds a new instance by hand and
 * copies each field, without calling Object.clone.
 */
package com.ralrito.client;

public class AccessToken
{
    public String access_token;
    public String token_type;
    public int expires_in;
    public String refresh_token;

    // region methods

    @Override
    public AccessToken clone()
    {
        AccessToken result = new AccessToken();

        result.access_token = this.access_token;
        result.token_type = this.token_type;
        result.expires_in = this.expires_in;
        result.refresh_token = this.refresh_token;

        return result;
    }

    // endregion
}
