/*
 * Callback that EventHelper invokes with each fired event's argument.
 */
package com.ralrito.client;

public interface EventListener {
	void onEvent(Object arg);
}
