package eu.ralvara.app;

import eu.ralvara.common.model.Driver;

/**
 * Base application of the framework: a singleton that holds the driver the service reported last.
 */
public class Application extends android.app.Application {
    private static Application sInstance;

    private volatile Driver mDriver;
    private volatile String mLoggedInDriverId;

    public static Application getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * @return the last driver the service sent, or null before the first one
     */
    public Driver getDriver() {
        return mDriver;
    }

    public void setDriver(Driver driver) {
        mDriver = driver;
    }

    /**
     * @return the driver id of the service's init answer, or null before it
     */
    public String getLoggedInDriverId() {
        return mLoggedInDriverId;
    }

    public void setLoggedInDriverId(String driverId) {
        mLoggedInDriverId = driverId;
    }
}
