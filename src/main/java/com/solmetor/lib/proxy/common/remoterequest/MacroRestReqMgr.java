package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.android.util.CompressionUtils;
import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataArray;
import com.torlerel.rt.core.fvdata.FvDataException;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.IFvData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * If the app does send RestRequests via the GATS MaCRo mechanism (Macro 125),
 * a MrRequest must be created for each request. This MrRequest is managed in the MacroRestReqMgr, where it
 * is possible to set callback to get the reply from the server. In addition reply parsers can be added.
 */
public class MacroRestReqMgr {
    private final String TAG = "MacroRestReqMgr";

	/**
	 * Structure for a request in the MaCRo REST Request manager
	 */
	public static class MrRequest {
        public interface OnResponseFromServer {
            void onResponse(JSONObject resp);
        }

		public String mCtx = null;
		public String mRequestId = null;
		//the time in milliseconds at which the request is considered dead
		public long mExpirationTimeMilliseconds;

        /**
         * Optional callback where the app can get the reply to a REST request for further processing
         */
        public OnResponseFromServer mCallback;

        /**
         * Optional array of REST request specific parsers to interpret the JSON reply from the server and send as Signals to DataMgr
         */
        Collection<IJsonToSignalParser> mParsersToHandleReply;

		public MrRequest(String ctx, String reqId, long expTimeMilliseconds,
						 Collection<IJsonToSignalParser> parsersToHandleReply, OnResponseFromServer callback) {
            mCallback = callback;
			mCtx = ctx;
			mRequestId = reqId;
            mParsersToHandleReply = parsersToHandleReply;
			mExpirationTimeMilliseconds = expTimeMilliseconds;
		}

	};

	/**
	 * Keyed by ctx, so adding a request whose ctx is already pending replaces the earlier entry
	 * and its callback.
	 */
	private HashMap<String, MrRequest> mRequests = new HashMap<>();

	public MacroRestReqMgr() {
		super();
	}

	public synchronized void add(MrRequest request) {
		mRequests.put(request.mCtx, request);
	}

	/**
	 * Removes the entry, so each ctx is answered at most once; a second reply with the same ctx
	 * finds nothing and is ignored.
	 */
	public synchronized MrRequest findAndTake(String ctx) {
		MrRequest request = mRequests.get(ctx);
		if(request != null) {
			mRequests.remove(ctx);
		}
		return request;
	}
	//Cleanup dead entries (data rates etc.)
	public synchronized void cleanupExpiredRequests() {
		long timeMilliseconds = System.currentTimeMillis();
		Iterator<Map.Entry<String, MrRequest>> it = mRequests.entrySet().iterator();
		while(it.hasNext()) {
			MrRequest item = it.next().getValue();
			// Strictly greater, so an entry is still kept in the millisecond it expires.
			if(timeMilliseconds > item.mExpirationTimeMilliseconds) {
				it.remove();
			}
		}
	}

	//handles answer to remote request (data requests etc.)
	public void saveServerAnswerToDataMgr(IFvData fvAnswer) {
		// Runs before the lookup, so a reply that arrives after its request expired finds no entry
		// and is dropped.
		cleanupExpiredRequests();
		if(!(fvAnswer instanceof FvDataList))
			return;
		IDataMgr dataMgr = (IDataMgr) com.torlerel.rt.core.Runtime.getComponent("DataMgr");
		if(dataMgr == null)
			return;
		FvDataList data = (FvDataList) fvAnswer;
		byte[] compressedData;
		try {
			compressedData = data.getItemOrThrow("Binary", FvDataArray.class).mValue;
			CompressionUtils.ComprData comprData = CompressionUtils.decompressMacro125Data(compressedData);

			if(!comprData.mSuccess) {
				Trace.d(TAG, "Macro125 answer -> decompress error");
				return;
			}

			// Text starts at mDataIndex in the unpacked buffer. ISO-8859-1 maps each byte to one
			// char, so strlen equals the unpacked length minus mDataIndex.
			String answer = new String(comprData.mUnpackedData, comprData.mDataIndex, comprData.mUnpackedData.length - comprData.mDataIndex, "ISO-8859-1");
			Trace.d(TAG, "Macro125 answer: binarylen=" + compressedData.length + " strlen=" + answer.length());
			Trace.d(TAG, "Macro125 answer: " + answer);

			//
			// IMPORTANT!! The "Ctx" token MUST be returned by the GATS server, since the Ctx is needed to assign the callback
			//

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(answer);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String ctx = null;
            if(jsonObject!=null) {
                // get() throws JSONException when "Ctx" is absent; the outer catch then drops the
                // whole reply.
                ctx = jsonObject.get("Ctx").toString();
            } else {
                // Used only when the answer is not valid JSON; jsonObject stays null and is passed
                // as null to the callback and parsers.
                ctx = parseCtxFallback(answer);
            }

            //get the ctx data to find the reqname
			if(ctx != null) {
				MrRequest macroReq = findAndTake(ctx);
				if(macroReq == null)
					return;

                if (macroReq.mCallback != null) {
                    macroReq.mCallback.onResponse(jsonObject);
                }

                //Get the corresponding parser and parse the reply signals
                for (IJsonToSignalParser parser : macroReq.mParsersToHandleReply) {
                    try {
                        // Each parser has its own catch, so one failing parser does not stop the
                        // others or the DataMgr update.
                        FvDataList fvSignals = parser.parseJsonToFvSignals(jsonObject, true);

                        Trace.d(TAG, "saveServerAnswerToDataMgr fvSignals: " + ((fvSignals != null)?fvSignals.toString():null));
                        //set the parsed data as signals in DataMgr
                        dataMgr.setSignals(fvSignals, "set from RemoteRequestMacroRest");

                    } catch(Exception e) {
                        //no suitable parser found for reply
                    }
                }
			}

		} catch (FvDataException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String parseCtxFallback(String answerStr) {
		String ret = null;
		try {
			if(answerStr!=null) {
				int indexCtx = answerStr.indexOf("Ctx");
				// A token at index 0 is not accepted; on any miss the method returns null and the
				// reply is dropped.
				if(indexCtx>0) {
					//have found the token "Ctx" in the string
					int indexPos = indexCtx+6;
					if(indexPos<answerStr.length()) {
						int endPos = answerStr.indexOf("\"", indexPos);
						if(endPos>0) {
							ret = answerStr.substring(indexPos, endPos);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}

}
