package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.android.util.GatsMacroSender;
import com.torlerel.android.util.RestRequest;

import java.util.UUID;

public class RemoteRequestMacroRest extends RemoteRequestBase {
	private MacroRestReqMgr mResponseMgr = null;
    private final MacroRestReqMgr.MrRequest.OnResponseFromServer mCallback;

    public RemoteRequestMacroRest(String requestId, RestRequest restRequest, MacroRestReqMgr.MrRequest.OnResponseFromServer callback,
								  MacroRestReqMgr responseManager) {
		mReqId = requestId;
        mCallback = callback;
		mRestRequest = restRequest;
		mResponseMgr = responseManager;
	}

	@Override
	public void addReplyParser(IJsonToSignalParser parser) {
		if(parser != null) {
			mParsers.add(parser);
		}
	}

	@Override
	public void requestAtServer(RestRequest restRequest, Long requestTimeoutSeconds, String preCreatedCtx) {
		// Without a manager nothing is registered or sent.
		if (mResponseMgr != null) {
			long timeOutMilliseconds = 10 * 60 * 1000; // 10 min timeout

			if(requestTimeoutSeconds != null) {
				// Seconds to milliseconds, e.g. 30 gives 30000.
				timeOutMilliseconds = requestTimeoutSeconds * 1000;
			}

			//The reply may take some time
			long expTimeMilliseconds = timeOutMilliseconds + System.currentTimeMillis();

			// Registered before sending so the reply handler can find it by this ctx. A
			// caller-supplied ctx that is already pending replaces that entry.
			String ctx = preCreatedCtx; //Context is needed to assign returned data

			if(ctx==null) {
				ctx = UUID.randomUUID().toString();
			}

			//register the request in the MacroRestReqMgr
			mResponseMgr.add(new MacroRestReqMgr.MrRequest(ctx, mReqId, expTimeMilliseconds, mParsers,  mCallback));

			//send the request to GATS-Server via MaCRo (Macro 125)
			GatsMacroSender.sendRestRequestAsMacro125(ctx, mReqId, true, expTimeMilliseconds, restRequest, expTimeMilliseconds);
		}
	}

	@Override
	public void runRequest() {
		if (mResponseMgr != null) {
			long timeOutMilliseconds = 10 * 60 * 1000; // 10 min timeout

			//The reply may take some time
			long expTimeMilliseconds = timeOutMilliseconds + System.currentTimeMillis();

			// A fresh ctx per run; entries from earlier runs stay until answered or expired.
			// mParsers is stored by reference, so parsers added later also apply to pending
			// entries.
			String ctx = UUID.randomUUID().toString();

			//register the request in the MacroRestReqMgr
			mResponseMgr.add(new MacroRestReqMgr.MrRequest(ctx, mReqId, expTimeMilliseconds, mParsers,  mCallback));

			//send the request to GATS-Server via MaCRo (Macro 125)
			GatsMacroSender.sendRestRequestAsMacro125(ctx, mReqId, true, expTimeMilliseconds, mRestRequest, expTimeMilliseconds);
		}
	}
};
