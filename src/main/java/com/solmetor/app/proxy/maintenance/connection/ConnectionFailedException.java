/*
 * Checked exception for failed device requests that carries an HTTP status code (0 when there is
 * none) and response text. When it wraps another ConnectionFailedException, both cause-taking
 * constructors copy these fields.
 */
package com.solmetor.app.proxy.maintenance.connection;

public class ConnectionFailedException extends Exception {
    public int statusCode = 0;
    public String response;

    public ConnectionFailedException(String message) {
        super(message);
    }

    public ConnectionFailedException(String message, Throwable cause) {
        super(message, cause);
        initFromCause(cause);
    }

    public ConnectionFailedException(Throwable cause) {
        super(cause);
        initFromCause(cause);
    }

    /**
     * Example: readResponse throws with status 404 and deviceGetInternal wraps it; the new
     * exception also reports 404.
     */
    void initFromCause(Throwable cause) {
        if (cause instanceof ConnectionFailedException) {
            ConnectionFailedException ce = (ConnectionFailedException)cause;
            statusCode = ce.statusCode;
            response = ce.response;
        }
    }
}
