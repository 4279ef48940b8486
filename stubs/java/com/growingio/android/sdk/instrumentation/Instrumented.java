/* Stand-in for GrowingIO's marker annotation on instrumented methods and classes. */
package com.growingio.android.sdk.instrumentation;

public @interface Instrumented {
}
