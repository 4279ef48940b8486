/*
 * Callback contract: success delivers response text, failure only the caller's msgFlag.
 */
package org.selreza.com.cn.httputils;

/**
 * Answers of WebHttpConnection's requests, tagged with the caller's msgFlag.
 */
public interface ICallBackJson {
	void requestJsonOnSucceed(String t, int msgFlag);

	void requestJsonOnError(int msgFlag);
}
