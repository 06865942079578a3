/*
 * Declares a public class with no fields or methods.
 */
package com.ralrito.client;

public class UserManager {
}
