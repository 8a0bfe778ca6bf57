/*
 * Wraps one subscriber's registration with the default EventBus; the open flag makes repeated
 * enable or disable calls on one wrapper register or unregister only once.
 */
package com.prirator.android.lib.eventbus;

import de.greenrobot.event.EventBus;

/**
 * 
 *  @Title: EventBusConfig
 *  @Description:     事件总线工具类
 */
public class EventBusConfig {
	
	private Object object;
	
	/**总线是否打开标识*/
	private boolean EVENTBUS_OPEN;


	private EventBusConfig(Object _object) {
		this.object = _object;
	}

	public static EventBusConfig getInstance(Object _ojbect) {

		// Builds a new wrapper on every call, so the same instance must be kept for both enable
		// and disable.
		return new EventBusConfig(_ojbect);
	}
	
	public void enable(){
		if (!EVENTBUS_OPEN) {
			EventBus.getDefault().register(object);
			EVENTBUS_OPEN = true;
		}
	}
	
	public void disable(){
		if (EVENTBUS_OPEN) {
			EventBus.getDefault().unregister(object);
			EVENTBUS_OPEN = false;
			object = null;
		}
	}
	
}
