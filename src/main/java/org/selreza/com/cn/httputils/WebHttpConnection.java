/*
 * Sends form POST, multipart upload, JSON POST and GET requests through KJHttp, and sends each
 * reply to the ICallBackJson given at construction through a RequestHandler tagged with the
 * caller's msgFlag. Most public methods fill or forward HttpParams and call send. send builds a
 * new KJHttp from the shared HttpConfig, clears the URL's cache when delay caching is off, adds an
 * Authorization header if one is given, and then dispatches by EnumType. The config is a
 * singleton, so each call overwrites its useDelayCache flag for whoever reads it next.
 */
package org.selreza.com.cn.httputils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpParams;

public class WebHttpConnection {
	ICallBackJson iCallBackJson;
	KJHttp kjh;

	public WebHttpConnection(ICallBackJson iCallBackJson) {
		this.iCallBackJson = iCallBackJson;
	}

	public void jsonPostValue(String url, HttpParams params, int msgFlag) {
		send(url, msgFlag, "", false, params, EnumType.jsonPost);
	}

	/**
	 * This is the only method that passes useDelayCache true, so it is the only one that keeps the
	 * cached response for the URL.
	 */
	public void jsonPostValue(String url, HttpParams params, int msgFlag,
			String headerValue) {
		send(url, msgFlag, headerValue, true, params, EnumType.jsonPost);
		
	}
    /**
     * A null or empty header adds nothing; callers with no header pass "", so params may be null
     * only in that case.
     */
    void setHeaderValue(String headerValue,HttpParams params){
    	if (headerValue != null && headerValue.length() > 0) {
			params.putHeaders("Authorization", headerValue);
		}
    }
	public void jsonPostValueRemoveCache(String url, HttpParams params,
			int msgFlag, String headerValue) {
		send(url, msgFlag, headerValue, false, params, EnumType.jsonPost);
	}

	/**
	 * Sends the file as a multipart part named "file" through the form-post branch, with the cache
	 * cleared and no header.
	 */
	public void uploadFile(String url, int msgFlag, String filePath) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("file", new File(filePath));
		send(url, msgFlag, "", false, httpParams, EnumType.post);
	}

	public void uploadAudio(String url, int msgFlag, String filePath,
			String token, String version, String duration, String huserId) {
		HttpParams httpParams = new HttpParams();
		// The server-side name comes from the current time to the second plus ".m4a", not from the
		// local file's name.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = df.format(new Date()) + ".m4a";
		httpParams.put("file", new File(filePath));
		httpParams.put("method", "uoloadfile_savevioce");
		httpParams.put("huserId", huserId);
		httpParams.put("uploadfile", fileName);
		httpParams.put("duration", duration);
		httpParams.put("version", version);
		httpParams.put("token", token);
		httpParams.put("fileType", "m4a");
		send(url, msgFlag, "", false, httpParams, EnumType.post);
	}

	public void jsonPostValueRemoveCache(String url, HttpParams params,
			int msgFlag) {
		send(url, msgFlag, "", false, params, EnumType.jsonPost);
	}

	public void postValue(String url, HttpParams params, int msgFlag,
			String headerValue) {
		send(url, msgFlag, headerValue, false, params, EnumType.post);
	}

	public void postValue(String url, HttpParams params, int msgFlag) {
		send(url, msgFlag, "", false, params, EnumType.post);
	}

	public void postValueRemoveCache(String url, HttpParams params,
			int msgFlag, String headerValue) {
		send(url, msgFlag, headerValue, false, params, EnumType.post);
	}

	/**
	 * Does not go through send: it builds its own local KJHttp and issues a GET with no params or
	 * header.
	 */
	public void getValueRemoveCache(String url, int msgFlag) {
		KJHttp kjh = new KJHttp(HttpConfigFactory.setUseDelayCache(false));
		kjh.removeCache(url);
		kjh.get(url, new RequestHandler(iCallBackJson, msgFlag));
	}

	enum EnumType {
		get, post, jsonPost
	}

	/**
	 * Order matters: the config flag is set before the KJHttp is built, the cache is removed
	 * before the request, and the header goes into params before they are sent.
	 */
	private void send(String url, int msgFlag, String headerValue,
			Boolean useDelayCache, HttpParams params, EnumType type) {
		// A new client is made on every call and kept in the kjh field, replacing the previous
		// one.
		kjh = new KJHttp(HttpConfigFactory.setUseDelayCache(useDelayCache));
		if (!useDelayCache) {
			kjh.removeCache(url);
		}
		setHeaderValue(headerValue, params);
		if (type == EnumType.get) {

		}
		switch (type) {
		case get:
			kjh.get(url, params, new RequestHandler(iCallBackJson, msgFlag));
			break;
		case post:
			kjh.post(url, params, new RequestHandler(iCallBackJson, msgFlag));
			break;
		case jsonPost:
			kjh.jsonPost(url, params, new RequestHandler(iCallBackJson, msgFlag));
			break;
		}

	}

}
