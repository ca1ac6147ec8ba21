package eu.ralvara.proxy.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import eu.ralvara.common.android.helper.MessageHelper;

/**
 * Base of the service the UI binds to. It owns the Messenger the clients send to, keeps the
 * registered clients and hands DriverAction and RequestData messages to the subclass. Until
 * isReady() is true the messages are held; onReady() (or the first message after isReady() turned
 * true) registers the known clients with the subclass and hands the held messages over in their
 * order. All of this runs on the main thread.
 */
public abstract class ProxyService extends Service {
	private static final String TAG = "ProxyService";

	private final List<Messenger> mClients = new ArrayList<Messenger>();
	private final List<Message> mHeld = new ArrayList<Message>();
	private boolean mDispatching = false;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onClientMessage(msg);
		}
	};
	private final Messenger mMessenger = new Messenger(mHandler);

	protected abstract boolean isReady();

	protected abstract void handleDriverAction(Message msg);

	protected abstract void handleRequestData(Message msg);

	protected abstract void onClientRegistered(Messenger client);

	protected abstract void onClientUnregistered(Messenger client);

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	/**
	 * To be called by the subclass once isReady() returns true; may be called from any thread.
	 */
	protected void onReady() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				startDispatching();
			}
		});
	}

	private void startDispatching() {
		if (mDispatching || !isReady()) {
			return;
		}
		mDispatching = true;
		for (Messenger client : new ArrayList<Messenger>(mClients)) {
			onClientRegistered(client);
		}
		List<Message> held = new ArrayList<Message>(mHeld);
		mHeld.clear();
		for (Message msg : held) {
			dispatch(msg);
			msg.recycle();
		}
	}

	private void onClientMessage(Message msg) {
		switch (msg.what) {
			case MessageHelper.WHAT_REGISTER_CLIENT:
				if (msg.replyTo != null && !mClients.contains(msg.replyTo)) {
					mClients.add(msg.replyTo);
					if (mDispatching) {
						onClientRegistered(msg.replyTo);
					}
				}
				break;
			case MessageHelper.WHAT_UNREGISTER_CLIENT:
				if (mClients.remove(msg.replyTo) && mDispatching) {
					onClientUnregistered(msg.replyTo);
				}
				break;
			case MessageHelper.WHAT_DRIVER_ACTION:
			case MessageHelper.WHAT_REQUEST_DATA:
				startDispatching();
				if (mDispatching) {
					dispatch(msg);
				} else {
					// The Message is recycled when this method returns, so a copy is held.
					mHeld.add(Message.obtain(msg));
				}
				break;
			default:
				Log.w(TAG, "unknown message " + msg.what);
		}
	}

	private void dispatch(Message msg) {
		if (msg.what == MessageHelper.WHAT_DRIVER_ACTION) {
			handleDriverAction(msg);
		} else {
			handleRequestData(msg);
		}
	}
}
