/*
 * Keeps one shared HttpConfig, created on first use through the holder class, and lets callers set
 * its useDelayCache flag before handing it out.
 */
package org.selreza.com.cn.httputils;

import org.kymjs.kjframe.http.HttpConfig;

public class HttpConfigFactory {
	private static class SingletonHolder {
		private static HttpConfig instance = new HttpConfig();
	}

	private HttpConfigFactory() {
	}

	protected void method() {
	}

	// 公有的提供方法
	public static HttpConfig getInstance() {
		return SingletonHolder.instance;
	}

	public static HttpConfig setUseDelayCache(Boolean useDelayCache) {
		getInstance().useDelayCache = useDelayCache;
		return getInstance();
	}

}
