package eu.ralvara.common.android.helper;

import android.os.Bundle;
import android.os.Message;

import java.io.Serializable;

import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.RequestData;
import eu.ralvara.common.model.Response;
import eu.ralvara.common.model.StatusNotification;

/**
 * Wraps the objects exchanged between the UI and the service in Messages. The object travels in a
 * Bundle in msg.obj under KEY_DATA; msg.what tells its kind. Request ids travel in arg1 (request)
 * and arg2 (reply).
 */
public class MessageHelper {
	public static final String KEY_DATA = "data";

	public static final int WHAT_UNKNOWN = 0;
	public static final int WHAT_DRIVER_ACTION = 1;
	public static final int WHAT_REQUEST_DATA = 2;
	/** Client to service: register msg.replyTo as a client. */
	public static final int WHAT_REGISTER_CLIENT = 3;
	/** Client to service: unregister msg.replyTo. */
	public static final int WHAT_UNREGISTER_CLIENT = 4;
	public static final int WHAT_RESPONSE = 9;
	public static final int WHAT_STATUS_NOTIFICATION = 10;
	/** Handed to a reply callback when no reply came in time; arg2 is the request id. */
	public static final int WHAT_TIMEOUT = 12;

	public static Message createMessage(Serializable data) {
		Message msg = Message.obtain();
		msg.what = getWhat(data);
		Bundle b = new Bundle();
		b.putSerializable(KEY_DATA, data);
		msg.obj = b;
		return msg;
	}

	/**
	 * @return the object of a message made by createMessage, or null
	 */
	public static Serializable getData(Message msg) {
		if (msg != null && msg.obj instanceof Bundle) {
			return ((Bundle) msg.obj).getSerializable(KEY_DATA);
		}
		return null;
	}

	private static int getWhat(Serializable data) {
		if (data instanceof DriverAction) {
			return WHAT_DRIVER_ACTION;
		} else if (data instanceof RequestData) {
			return WHAT_REQUEST_DATA;
		} else if (data instanceof Response) {
			return WHAT_RESPONSE;
		} else if (data instanceof StatusNotification) {
			return WHAT_STATUS_NOTIFICATION;
		}
		return WHAT_UNKNOWN;
	}
}
