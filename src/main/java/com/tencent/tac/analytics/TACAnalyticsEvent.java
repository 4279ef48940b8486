/*
 * Describes an event as a name plus optional Properties. TACAnalyticsService uses key-value
 * tracking calls when properties are present and otherwise passes the name with getKeys().
 */
package com.tencent.tac.analytics;

import java.util.Properties;

public class TACAnalyticsEvent {

    private final String name;
    /**
     * Both constructors leave keys null.
     */
    private final String[] keys;
    private final Properties properties;

    public TACAnalyticsEvent (String name, Properties properties) {
        this.name = name;
        this.properties = properties;
        this.keys = null;
    }

    public TACAnalyticsEvent(String name) {
        this.name = name;
        this.keys = null;
        this.properties = null;
    }

    String getName() {
        return name;
    }

    Properties getProperties() {
        return properties;
    }

    String[] getKeys() {
        return keys;
    }
}
