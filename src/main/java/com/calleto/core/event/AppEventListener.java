/*
 * Callback interface that a listener implements to receive events of type E.
 */
package com.calleto.core.event;

import java.util.EventListener;

public interface AppEventListener<E> extends EventListener {

	public void onAppEvent(E event);

}
