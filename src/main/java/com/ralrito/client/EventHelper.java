/*
 * Keeps an ordered list of listeners and hands each fired event argument to them synchronously,
 * one after another. The list is created on the first addListener call, so firing an event before
 * any listener is registered does nothing.
 */
package com.ralrito.client;

import java.util.Enumeration;
import java.util.Vector;

public class EventHelper<TEventListener extends EventListener, TEventArg> {	
	
	public void addListener(TEventListener listener) {
        if (listener == null) {
        	throw new IllegalArgumentException("'listener' cannot be null.");
        }
        
        if (mListeners == null) {
            mListeners = new Vector<TEventListener>();
        }

        // Duplicates are not filtered, so a listener added twice is notified twice for each event.
        mListeners.addElement(listener);
    }
	
	private Vector<TEventListener> mListeners;	

    public void fireEvent(final TEventArg arg)
    {
        if (mListeners == null || mListeners.isEmpty()) return;

        // Notify listeners in order on the calling thread; a failing listener does not stop the others.
        new Runnable() {
			@Override
			public void run() {
				Enumeration<TEventListener> enumerator = mListeners.elements();
				
				while (enumerator.hasMoreElements()) {
					TEventListener listener = enumerator.nextElement();
					try {
						listener.onEvent(arg);
					}
					catch (Exception ex) {
						
					}
				}
			}
        }.run();
    }		
}
