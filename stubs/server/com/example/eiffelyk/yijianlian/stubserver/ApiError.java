// Stand-in for the app's backend (test code): an error answer thrown from a route handler.
package com.example.eiffelyk.yijianlian.stubserver;

/**
 * Thrown by a handler (or by Exchange.requireUser) to answer HTTP status with the error envelope
 * {"code":code,"message":message}. The router catches it and writes the answer.
 */
public class ApiError extends RuntimeException {
    public final int status;
    public final String code;

    public ApiError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }
}
