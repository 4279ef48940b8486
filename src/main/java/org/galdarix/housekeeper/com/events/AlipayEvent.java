/*
 * Carries one public string, msg, set once by the constructor.
 */
package org.galdarix.housekeeper.com.events;

/**
 * Posted on EventBus with the URL Alipay's H5 pay interception returned.
 */
public class AlipayEvent {

    public String msg;

    public AlipayEvent(String msg) {
        this.msg = msg;
    }
}
