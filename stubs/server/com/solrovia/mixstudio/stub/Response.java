// Part of the stand-in for the studio's server (stubs/server): an answer that is not plain 200 JSON.
package com.solrovia.mixstudio.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** A full answer: status, content type and body bytes. Handlers return one for images, HTML or errors. */
public final class Response {
    public static final String JSON = "application/json; charset=utf-8";

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    public static Response json(int status, JsonElement json) {
        return text(status, JSON, StubServer.GSON.toJson(json));
    }

    public static Response text(int status, String contentType, String text) {
        return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response html(String html) {
        return text(200, "text/html; charset=utf-8", html);
    }

    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    /** {"error": message} with the given status. */
    public static Response error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        o.addProperty("status", status);
        return json(status, o);
    }
}
