/* Stand-in for GrowingIO's Configuration (analytics options): keeps nothing, tracks nothing. */
package com.growingio.android.sdk.collection;

public class Configuration {

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setTrackerHost(String host) {
        return this;
    }
}
