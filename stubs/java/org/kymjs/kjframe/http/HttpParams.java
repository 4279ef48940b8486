/* Stand-in for KJFrame's HttpParams (not served): form fields, files, headers and a JSON body. */
package org.kymjs.kjframe.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    public final Map<String, String> urlParams = new LinkedHashMap<>();
    public final Map<String, File> fileParams = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    public String jsonParams;

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(String key, File file) {
        fileParams.put(key, file);
    }

    public void putHeaders(String key, String value) {
        headers.put(key, value);
    }

    public void putJsonParams(String json) {
        jsonParams = json;
    }
}
