/* Stand-in for KJFrame's HttpConfig (not served): request settings. */
package org.kymjs.kjframe.http;

public class HttpConfig {

    public boolean useDelayCache = false;
    public int timeoutSeconds = 30;
}
