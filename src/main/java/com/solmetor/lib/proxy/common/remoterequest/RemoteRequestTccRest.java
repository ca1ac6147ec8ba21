/*
 * Turns a REST request into a queued request and adds it to a RestReqQueue instead of sending it
 * directly. The reply is handled later through the callback and the reply parsers stored on the
 * queued entry. Both request methods read the whitelist, filter, lang and chipOrTcoId query values
 * out of the URL path, plus an asset id for TEMPLOG queues. Those values become constructor
 * arguments of QueuedRestReq. runRequest uses the stored mRestRequest, while requestAtServer uses
 * the request passed in.
 */
package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.android.util.RestRequest;
import com.solmetor.lib.proxy.common.rest.IRestConnCallback;
import com.solmetor.lib.proxy.common.rest.QueuedRestReq;
import com.solmetor.lib.proxy.common.rest.QueuedRestReq.QueuedRestReqType;
import com.solmetor.lib.proxy.common.rest.RestReqQueue;

/**
 * TCC REST implementation of a remote request.
 */
public class RemoteRequestTccRest extends RemoteRequestBase {

	private final IRestConnCallback mCallback;
	private final RestReqQueue requestQueue;
	/**
	 * Sets the type of every queued entry and decides whether getAssetIdFromPath returns anything.
	 */
	private final QueuedRestReqType queueType;

	public RemoteRequestTccRest (String requestId, RestRequest restRequest, IRestConnCallback callback, RestReqQueue requestQueue, QueuedRestReqType queueType) {
		mReqId = requestId;
		mCallback = callback;
		mRestRequest = restRequest;
		this.requestQueue = requestQueue;
		this.queueType = queueType;
	}

	@Override
	synchronized public void runRequest () {
		if (requestQueue != null) {
			// The value passed as timeout is 600 by default, or mInterval itself when that is
			// positive. For example, mInterval 20 passes 20.
			long timeOutMilliseconds = 10 * 60; // 10 min timeout
			if (mInterval > 0)
				timeOutMilliseconds = mInterval;

			// Just add request to queue with callback and parsers to process reply
			requestQueue.addRequest(new QueuedRestReq(
					queueType,
					mCallback,
					mParsers,
					timeOutMilliseconds,
					getParamFromPath(mRestRequest.mPath, "whitelist"),
					getParamFromPath(mRestRequest.mPath, "filter"),
					getParamFromPath(mRestRequest.mPath, "lang"),
					getParamFromPath(mRestRequest.mPath, "chipOrTcoId"),
					getAssetIdFromPath(mRestRequest.mPath, queueType),
                    null,
					mReqId));
		}
	}

	@Override
	synchronized public void requestAtServer(RestRequest restRequest, Long requestTimeoutSeconds, String preCreatedCtx) {
		if (requestQueue != null) {
			long timeOutMilliseconds = 10 * 60; // 10 min timeout

			// The caller's seconds value is passed on unchanged, with no unit conversion.
			if (requestTimeoutSeconds != null) {
				timeOutMilliseconds = requestTimeoutSeconds;
			}

			// Unlike runRequest, this passes the caller's preCreatedCtx where runRequest passes
			// null.
			requestQueue.addRequest(new QueuedRestReq(
					queueType,
					mCallback,
					mParsers,
					timeOutMilliseconds,
					getParamFromPath(restRequest.mPath, "whitelist"),
					getParamFromPath(restRequest.mPath, "filter"),
					getParamFromPath(restRequest.mPath, "lang"),
					getParamFromPath(restRequest.mPath, "chipOrTcoId"),
					getAssetIdFromPath(restRequest.mPath, queueType),
                    preCreatedCtx,
					mReqId));
		}
	}

	@Override
	public void addReplyParser(IJsonToSignalParser parser) {
		if (parser != null) {
			mParsers.add(parser);
		}
	}

	/**
	 * For "/x?lang=de&filter=a", "filter" matches "&filter=" and returns "a", while "lang" only
	 * matches "?lang=" and returns "de". A missing name returns null.
	 */
	private static String getParamFromPath (String urlPath, String paramName) {
		if ((urlPath != null) && (paramName != null)) {
			// Both the "&" and "?" forms keep the name as given; both searches are
			// case-sensitive against the path.
			String token = "&" + paramName + "=";
			int nameIndex;
			nameIndex = urlPath.indexOf(token);
			if (nameIndex < 0) { // when there are no other parameters the first is introduced by '?' instead of '&'.
				token = "?" + paramName + "=";
				nameIndex = urlPath.indexOf(token);
			}
			if (nameIndex >= 0) {
				// A name at the very end with nothing after "=", as in "/x?lang=", returns null.
				// "?lang=&a=1" returns an empty string.
				if (urlPath.length() > nameIndex + token.length()) {
					int endIndex;
					endIndex = urlPath.indexOf("&", nameIndex + token.length());
					String param;
					if (endIndex < 0) {
						param = urlPath.substring(nameIndex + token.length());
					} else {
						param = urlPath.substring(nameIndex + token.length(), endIndex);
					}
					return param;
				}
			}
		}
		return null;
	}

	/**
	 * Only TEMPLOG queues get an id, taken between "/assets/" and the next slash. For example,
	 * "/v1/assets/42/log" gives "42", and "/assets/42" also gives "42".
	 */
	private static String getAssetIdFromPath(String urlPath, QueuedRestReqType queueType) {
		if ((urlPath != null) && (queueType == QueuedRestReqType.TEMPLOG)){
			String token = "/assets/";
			int nameIndex;
			nameIndex = urlPath.indexOf(token);
			if (nameIndex>=0) {
				if(urlPath.length()>nameIndex+token.length()) {
					int endIndex = urlPath.indexOf("/", nameIndex + token.length());
					String id;
					if(endIndex<0) {
						id = urlPath.substring(nameIndex+token.length());
					} else {
						id = urlPath.substring(nameIndex+token.length(), endIndex);
					}
					return id;
				}
			}
		}
		return null;
	}

}
