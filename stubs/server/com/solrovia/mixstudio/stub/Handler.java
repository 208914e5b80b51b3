// Part of the stand-in for the studio's server (stubs/server): the one interface every endpoint implements.
package com.solrovia.mixstudio.stub;

/**
 * One endpoint of the stand-in server. It answers from the request and the in-memory state
 * (r.data()). What it returns is sent with status 200:
 * <ul>
 * <li>a Gson JsonElement: sent as JSON;</li>
 * <li>a String: sent as it is, as the JSON text of the answer;</li>
 * <li>a {@link Response}: sent as it says (status, content type, bytes), for images, HTML or errors;</li>
 * <li>null: sent as {};</li>
 * <li>anything else (a Map, a List...): turned into JSON by Gson.</li>
 * </ul>
 * Throwing {@link StubError} answers its status with {"error": message}; any other exception
 * answers 500.
 */
@FunctionalInterface
public interface Handler {
    Object handle(Request r) throws Exception;
}
