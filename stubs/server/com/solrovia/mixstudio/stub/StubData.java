// Part of the stand-in for the studio's server (stubs/server): its in-memory state, loaded from seed.json.
package com.solrovia.mixstudio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server's state: the seed file (seed.json: "photographer", "users", "privacyPolicy", and the
 * sections other areas add) as Gson objects held in memory, with every "{base}" in its strings
 * replaced by the server's base URL, plus what the app sends (push registrations, logins, stored
 * files). Handlers change these objects in place, so a later answer shows the change.
 * <p>
 * Keys starting with "_" are the server's own (e.g. a user's "_code"); {@link #publicView} drops
 * them before an object is sent. The server runs each handler while holding this object's lock,
 * so handlers need no locking of their own.
 * <p>
 * The seed is read from the class path ("/seed.json": maven copies stubs/server to the test
 * resources), else from the file named by the system property "stub.seed", else from
 * stubs/server/seed.json under the working directory.
 */
public final class StubData {
    /** Gets a stored upload: bucket, key (the path after the bucket), bytes and content type. */
    public interface UploadListener {
        void uploaded(StubData data, String bucket, String key, byte[] bytes, String contentType);
    }

    private static StubData instance;

    private final String base;
    private JsonObject root;
    private final Map<String, byte[]> stored = new TreeMap<>();
    private final Map<String, String> storedTypes = new TreeMap<>();
    private final Map<String, byte[]> photoFiles = new TreeMap<>();
    private final List<UploadListener> uploadListeners = new CopyOnWriteArrayList<>();

    private StubData(String base) {
        this.base = base.endsWith("/") ? base : base + "/";
        this.root = loadSeed(this.base);
    }

    /** Loads the state for a server at base; called once by StubServer.start(). */
    static synchronized StubData init(String base) {
        if (instance == null || !instance.base.equals(base.endsWith("/") ? base : base + "/")) {
            instance = new StubData(base);
        }
        return instance;
    }

    /**
     * The state of this class loader's server. Note: a Robolectric sandbox loads these classes
     * again, and its copy is not the running server's state; from a test use StubServer.state() /
     * StubServer.reset() (they go over HTTP) or the app's own calls.
     */
    public static synchronized StubData get() {
        if (instance == null) {
            String base = System.getProperty("server.base", "http://127.0.0.1/");
            instance = new StubData(base);
        }
        return instance;
    }

    /** Back to the seed: drops every change, login, registration and stored file (not the listeners). */
    public synchronized void reset() {
        root = loadSeed(base);
        stored.clear();
        storedTypes.clear();
        photoFiles.clear();
    }

    // ---- the seed's parts ----

    /** The server's base URL, ending with "/". */
    public String base() {
        return base;
    }

    /** base + a path, percent-encoded where a URL needs it, e.g. url("photos/a b.jpg") = base + "photos/a%20b.jpg". */
    public String url(String path) {
        StringBuilder sb = new StringBuilder(base);
        for (byte b : Request.normalizePath(path).getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~/".indexOf(c) >= 0) {
                sb.append((char) c);
            } else {
                sb.append('%').append(String.format("%02X", c));
            }
        }
        return sb.toString();
    }

    /** The whole state (live: changes to it are changes to the state). */
    public JsonObject root() {
        return root;
    }

    /** The studio's GUID the app sends as g / sapakguid (ServerInfo.GUID). */
    public String supplierGuid() {
        return str(root, "supplierGuid");
    }

    /** The photographer's profile (PhotographerInfo's fields). */
    public JsonObject photographer() {
        return section("photographer");
    }

    public long photographerId() {
        return photographer().get("id").getAsLong();
    }

    /** The users (UserInfo's fields plus the server's "_code"). */
    public JsonArray users() {
        return list("users");
    }

    /** The user whose gallery code this is, or null. */
    public JsonObject userByCode(String code) {
        return findUser("_code", code);
    }

    public JsonObject userByGuid(String guid) {
        return findUser("GUID", guid);
    }

    public JsonObject userById(long id) {
        return id <= 0 ? null : findUser("id", String.valueOf(id));
    }

    /** The user of a storage key "uploadKeyPrefix/fileName" (as the app uploads, e.g. "noa/photo.jpg"), or null. */
    public JsonObject userByUploadKey(String key) {
        for (JsonElement e : users()) {
            JsonObject u = e.getAsJsonObject();
            String prefix = str(u, "uploadKeyPrefix");
            if (!prefix.isEmpty() && key.startsWith(prefix + "/")) return u;
        }
        return null;
    }

    private JsonObject findUser(String field, String value) {
        if (value == null) return null;
        for (JsonElement e : users()) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(field) && u.get(field).isJsonPrimitive() && value.equals(u.get(field).getAsString())) return u;
        }
        return null;
    }

    /** A top-level object of the state; created empty when the seed has none. */
    public JsonObject section(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            root.add(name, e);
        }
        return e.getAsJsonObject();
    }

    /** A top-level array of the state; created empty when the seed has none. */
    public JsonArray list(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** A new id from a named counter kept in the state ("_counters"), starting at 1001. */
    public long nextId(String counter) {
        JsonObject counters = section("_counters");
        long next = counters.has(counter) ? counters.get(counter).getAsLong() + 1 : 1001;
        counters.addProperty(counter, next);
        return next;
    }

    // ---- files ----

    /** Keeps the bytes of a storage PUT and tells the upload listeners. */
    public void store(String bucket, String key, byte[] bytes, String contentType) {
        stored.put(bucket + "/" + key, bytes);
        storedTypes.put(bucket + "/" + key, contentType == null ? "application/octet-stream" : contentType);
        for (UploadListener l : uploadListeners) l.uploaded(this, bucket, key, bytes, contentType);
    }

    /** The stored bytes of bucket/key, or null. */
    public byte[] stored(String bucket, String key) {
        return stored.get(bucket + "/" + key);
    }

    public String storedType(String bucket, String key) {
        return storedTypes.get(bucket + "/" + key);
    }

    public boolean removeStored(String bucket, String key) {
        storedTypes.remove(bucket + "/" + key);
        return stored.remove(bucket + "/" + key) != null;
    }

    /** "bucket/key" of every stored file. */
    public List<String> storedKeys() {
        return new ArrayList<>(stored.keySet());
    }

    /**
     * The hook for uploads: a listener is told of every storage PUT. The share area registers one
     * that adds the file to the user whose uploadKeyPrefix the key starts with (userByUploadKey,
     * putPhoto, addUserPhoto).
     */
    public void addUploadListener(UploadListener listener) {
        uploadListeners.add(listener);
    }

    /** Serves these bytes as base + "photos/" + fileName (instead of a drawn colour). */
    public void putPhoto(String fileName, byte[] bytes) {
        photoFiles.put(fileName, bytes);
    }

    /** The bytes put for a photo file name, or null (then the server draws one). */
    public byte[] photo(String fileName) {
        return photoFiles.get(fileName);
    }

    /**
     * Adds a file of the user's baseUrl (baseUrl + fileName) to the user's folder of that title
     * (e.g. "Uploads"), creating the folder at the end of the user's images when it is missing.
     * Returns the folder.
     */
    public JsonObject addUserPhoto(JsonObject user, String folderTitle, String fileName) {
        JsonArray folders = user.has("images") ? user.getAsJsonArray("images") : new JsonArray();
        user.add("images", folders);
        JsonObject folder = null;
        for (JsonElement e : folders) {
            if (folderTitle.equals(str(e.getAsJsonObject(), "title"))) folder = e.getAsJsonObject();
        }
        if (folder == null) {
            folder = new JsonObject();
            folder.addProperty("title", folderTitle);
            folder.add("files", new JsonArray());
            folders.add(folder);
        }
        String url = str(user, "baseUrl") + fileName;
        JsonArray files = folder.getAsJsonArray("files");
        if (!files.contains(new JsonPrimitive(url))) files.add(url);
        return folder;
    }

    // ---- helpers for handlers ----

    /** A copy without the server's own "_" keys, at every depth: what may be sent to the app. */
    public static JsonElement publicView(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getKey().startsWith("_")) out.add(en.getKey(), publicView(en.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(publicView(x));
            return out;
        }
        return e.deepCopy();
    }

    public static JsonObject publicView(JsonObject o) {
        return (JsonObject) publicView((JsonElement) o);
    }

    /** A string field, "" when missing or null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---- loading ----

    private static JsonObject loadSeed(String base) {
        String text = readSeed();
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        return (JsonObject) withBase(seed, base);
    }

    private static String readSeed() {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("The seed resource /seed.json can't be read", e);
        }
        List<Path> candidates = new ArrayList<>();
        String named = System.getProperty("stub.seed");
        if (named != null) candidates.add(Paths.get(named));
        candidates.add(Paths.get("stubs", "server", "seed.json"));
        for (Path p : candidates) {
            if (Files.isRegularFile(p)) {
                try {
                    return Files.readString(p, StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new IllegalStateException("The seed file " + p.toAbsolutePath() + " can't be read", e);
                }
            }
        }
        throw new IllegalStateException("No seed: neither /seed.json on the class path nor " + candidates);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A copy with "{base}" replaced in every string. */
    private static JsonElement withBase(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                out.add(en.getKey(), withBase(en.getValue(), base));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(withBase(x, base));
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{base}")) {
            return new JsonPrimitive(e.getAsString().replace("{base}", base));
        }
        return e.deepCopy();
    }
}
