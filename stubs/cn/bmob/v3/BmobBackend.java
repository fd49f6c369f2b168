package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;

/**
 * Stand-in for the Bmob cloud: one in-process store, a table per class (simple class name; BmobUser
 * and its subclasses share "_User"), each row the object's columns as JSON with objectId, createdAt
 * and updatedAt. A BmobObject column is kept as a pointer to its row. The statics below are the
 * backend side for runs and tests; the SDK classes of this package call the rest.
 */
public class BmobBackend {

    static final Gson GSON = new Gson();
    private static final Map<String, LinkedHashMap<String, JsonObject>> TABLES = new HashMap<>();
    private static final Map<String, String> PASSWORDS = new HashMap<>();
    private static final List<BmobRealTimeData> LISTENING = new ArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static String currentUserId;
    private static boolean offline;

    /** Empties every table, drops realtime connections and signs out. */
    public static synchronized void reset() {
        TABLES.clear();
        PASSWORDS.clear();
        LISTENING.clear();
        currentUserId = null;
        offline = false;
    }

    /** While offline, every save, update, delete, query and cloud call answers error 9016 and changes nothing. */
    public static synchronized void setOffline(boolean value) {
        offline = value;
    }

    /** The error a call answers while offline, else null. */
    static synchronized BmobException offline() {
        return offline ? new BmobException(9016, "The network is not available,please check your network!") : null;
    }

    /** Stores a user row in "_User" with the user's columns and, unless it has one, the next uid; returns its objectId. */
    public static synchronized String signUp(BmobUser user, String password) {
        int uid = 0;
        for (JsonObject row : table("_User").values()) {
            uid = row.has("uid") ? Math.max(uid, row.get("uid").getAsInt()) : uid;
        }
        String id = put(user);
        if (!table("_User").get(id).has("uid")) {
            table("_User").get(id).addProperty("uid", uid + 1);
        }
        PASSWORDS.put(id, password);
        return id;
    }

    /** Saves a row as a save from the app would: new objectId (set on the object), realtime update. */
    public static synchronized String put(BmobObject row) {
        String table = tableOf(row.getClass());
        String id = newId();
        String now = now();
        JsonObject json = columns(row);
        json.addProperty("objectId", id);
        json.addProperty("createdAt", now);
        json.addProperty("updatedAt", now);
        table(table).put(id, json);
        row.setObjectId(id);
        row.createdAt = now;
        row.updatedAt = now;
        fire(table, id, json);
        return id;
    }

    /** The row as that class (pointers hold only their objectId), or null. */
    public static synchronized <T> T get(Class<T> type, String objectId) {
        JsonObject row = table(tableOf(type)).get(objectId);
        return row == null ? null : GSON.fromJson(row, type);
    }

    /** Every row of the class's table in insertion order. */
    public static synchronized <T> List<T> all(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (JsonObject row : table(tableOf(type)).values()) {
            list.add(GSON.fromJson(row, type));
        }
        return list;
    }

    static String tableOf(Class<?> type) {
        return BmobUser.class.isAssignableFrom(type) ? "_User" : type.getSimpleName();
    }

    static LinkedHashMap<String, JsonObject> table(String name) {
        LinkedHashMap<String, JsonObject> table = TABLES.get(name);
        if (table == null) {
            table = new LinkedHashMap<>();
            TABLES.put(name, table);
        }
        return table;
    }

    /** Copies of the table's rows in insertion order. */
    static synchronized List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : table(table).values()) {
            list.add(row.deepCopy());
        }
        return list;
    }

    static synchronized JsonObject row(String table, String objectId) {
        JsonObject row = table(table).get(objectId);
        return row == null ? null : row.deepCopy();
    }

    static synchronized boolean update(String table, String objectId, BmobObject values) {
        JsonObject row = table(table).get(objectId);
        if (row == null) {
            return false;
        }
        JsonObject json = columns(values);
        json.remove("objectId");
        json.remove("createdAt");
        json.remove("updatedAt");
        for (Map.Entry<String, JsonElement> column : json.entrySet()) {
            row.add(column.getKey(), column.getValue());
        }
        row.addProperty("updatedAt", now());
        fire(table, objectId, row);
        return true;
    }

    static synchronized boolean delete(String table, String objectId) {
        return table(table).remove(objectId) != null;
    }

    /** The object's non-null columns; a BmobObject column becomes a pointer to its row. */
    static JsonObject columns(BmobObject object) {
        JsonObject json = GSON.toJsonTree(object).getAsJsonObject();
        try {
            for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !BmobObject.class.isAssignableFrom(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    BmobObject value = (BmobObject) f.get(object);
                    json.remove(f.getName());
                    if (value != null && value.getObjectId() != null) {
                        json.add(f.getName(), pointer(value));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    static JsonObject pointer(BmobObject value) {
        JsonObject json = new JsonObject();
        json.addProperty("__type", "Pointer");
        json.addProperty("className", tableOf(value.getClass()));
        json.addProperty("objectId", value.getObjectId());
        return json;
    }

    static synchronized Object login(Class<?> type, String username, String password) {
        for (JsonObject row : table("_User").values()) {
            String id = row.get("objectId").getAsString();
            if (row.has("username") && row.get("username").getAsString().equals(username)
                    && password != null && password.equals(PASSWORDS.get(id))) {
                currentUserId = id;
                return GSON.fromJson(row, type);
            }
        }
        return null;
    }

    static synchronized <T> T currentUser(Class<T> type) {
        return currentUserId == null ? null : get(type, currentUserId);
    }

    static synchronized void logOut() {
        currentUserId = null;
    }

    /** Cloud function "GrabTask": a task in state "1" goes to state "2", taken by userid. */
    static synchronized String grabTask(String userid, String taskobjid) {
        JsonObject task = table("Task").get(taskobjid);
        if (task == null || userid.isEmpty() || !task.has("state") || !task.get("state").getAsString().equals("1")) {
            return "fail";
        }
        task.addProperty("state", "2");
        task.addProperty("jduserid", userid);
        task.addProperty("updatedAt", now());
        fire("Task", taskobjid, task);
        return "success";
    }

    static synchronized void listen(BmobRealTimeData connection) {
        LISTENING.add(connection);
    }

    private static void fire(String table, String objectId, JsonObject row) {
        for (BmobRealTimeData connection : LISTENING) {
            if (connection.tables.contains(table)) {
                try {
                    final JSONObject change = new JSONObject();
                    change.put("action", "updateTable");
                    change.put("tableName", table);
                    change.put("objectId", objectId);
                    change.put("data", new JSONObject(GSON.toJson(row)));
                    final BmobRealTimeData to = connection;
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            to.listener.onDataChange(change);
                        }
                    });
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Every answer reaches its listener on the main thread, after the call returned. */
    static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static BmobException notFound() {
        return new BmobException(101, "object not found.");
    }

    /** The type argument a listener's class gives its generic superclass, e.g. Task for FindListener<Task>. */
    static Class<?> typeArgument(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
        }
        return null;
    }

    private static String newId() {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            id.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return id.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
