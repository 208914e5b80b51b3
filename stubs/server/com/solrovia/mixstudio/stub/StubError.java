// Part of the stand-in for the studio's server (stubs/server): an error answer thrown by a handler.
package com.solrovia.mixstudio.stub;

/** Thrown by a handler to answer an HTTP error status with {"error": message}. */
public class StubError extends RuntimeException {
    public final int status;

    public StubError(int status, String message) {
        super(message);
        this.status = status;
    }

    public static StubError badRequest(String message) {
        return new StubError(400, message);
    }

    public static StubError notFound(String message) {
        return new StubError(404, message);
    }
}
