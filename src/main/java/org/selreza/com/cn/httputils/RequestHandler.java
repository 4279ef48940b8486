/*
 * Passes KJHttp results to an ICallBackJson, tagging each with the msgFlag fixed at construction
 * so that one listener can tell its requests apart.
 */
package org.selreza.com.cn.httputils;

import org.kymjs.kjframe.http.HttpCallBack;

public class RequestHandler extends HttpCallBack {
	ICallBackJson iCallBackJson;
	int msgFlag = 0;

	public RequestHandler(ICallBackJson iCallBackJson, int msgFlag) {
		this.iCallBackJson = iCallBackJson;
		this.msgFlag = msgFlag;
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);
		// With a null listener the response is dropped; failures pass on only the flag, not the
		// error number or message.
		if (iCallBackJson != null) {
			iCallBackJson.requestJsonOnSucceed(t, msgFlag);
		}
	}

	@Override
	public void onFailure(int errorNo, String strMsg) {
		super.onFailure(errorNo, strMsg);
		if (iCallBackJson != null) {
			iCallBackJson.requestJsonOnError(msgFlag);
		}
	}

}
