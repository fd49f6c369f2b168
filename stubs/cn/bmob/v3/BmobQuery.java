package cn.bmob.v3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

/**
 * Stand-in for the Bmob SDK and its cloud: a query on the in-process backend's table of T. T is
 * taken from the listener's type argument. Answers reach the listener on the main thread.
 */
public class BmobQuery<T> {

    private interface Condition {
        boolean matches(JsonObject row);
    }

    private final List<Condition> conditions = new ArrayList<>();
    private final List<String> includes = new ArrayList<>();
    private String order;
    private int limit = -1;
    private int skip;
    private String[] sums;

    public BmobQuery<T> addWhereEqualTo(final String column, Object value) {
        final JsonElement expected = json(value);
        conditions.add(new Condition() {
            @Override
            public boolean matches(JsonObject row) {
                return same(row.get(column), expected);
            }
        });
        return this;
    }

    public BmobQuery<T> addWhereNotEqualTo(final String column, Object value) {
        final JsonElement expected = json(value);
        conditions.add(new Condition() {
            @Override
            public boolean matches(JsonObject row) {
                return !same(row.get(column), expected);
            }
        });
        return this;
    }

    public BmobQuery<T> and(final List<BmobQuery<T>> queries) {
        conditions.add(new Condition() {
            @Override
            public boolean matches(JsonObject row) {
                for (BmobQuery<T> q : queries) {
                    if (!q.matches(row)) {
                        return false;
                    }
                }
                return true;
            }
        });
        return this;
    }

    public BmobQuery<T> or(final List<BmobQuery<T>> queries) {
        conditions.add(new Condition() {
            @Override
            public boolean matches(JsonObject row) {
                for (BmobQuery<T> q : queries) {
                    if (q.matches(row)) {
                        return true;
                    }
                }
                return false;
            }
        });
        return this;
    }

    /** Fills the pointer column with the whole row it points to. */
    public BmobQuery<T> include(String columns) {
        for (String column : columns.split(",")) {
            includes.add(column.trim());
        }
        return this;
    }

    /** A column to sort by, "-column" for descending. */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public BmobQuery<T> sum(String[] columns) {
        this.sums = columns;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        Class<T> type = (Class<T>) BmobBackend.typeArgument(listener);
        final BmobException error = BmobBackend.offline();
        final List<T> list = error == null ? new ArrayList<T>() : null;
        for (JsonObject row : error == null ? select(BmobBackend.tableOf(type)) : Collections.<JsonObject>emptyList()) {
            list.add(BmobBackend.GSON.fromJson(row, type));
        }
        BmobBackend.answer(new Runnable() {
            @Override
            public void run() {
                listener.done(list, error);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void getObject(String objectId, final QueryListener<T> listener) {
        Class<T> type = (Class<T>) BmobBackend.typeArgument(listener);
        final BmobException error = BmobBackend.offline();
        JsonObject row = error == null ? BmobBackend.row(BmobBackend.tableOf(type), objectId) : null;
        final T object = row == null ? null : BmobBackend.GSON.fromJson(fill(row), type);
        BmobBackend.answer(new Runnable() {
            @Override
            public void run() {
                listener.done(object, error != null ? error : object == null ? BmobBackend.notFound() : null);
            }
        });
    }

    /** Answers [{"_sumMoney": total}] for sum({"money"}), or null when no row matches. */
    public void findStatistics(Class<?> type, final QueryListener<JSONArray> listener) {
        final BmobException error = BmobBackend.offline();
        List<JsonObject> rows = error == null ? select(BmobBackend.tableOf(type)) : Collections.<JsonObject>emptyList();
        JSONArray answer = null;
        try {
            if (!rows.isEmpty() && sums != null) {
                JSONObject totals = new JSONObject();
                for (String column : sums) {
                    long whole = 0;
                    double total = 0;
                    boolean integral = true;
                    for (JsonObject row : rows) {
                        JsonElement v = row.get(column);
                        if (v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                            double d = v.getAsDouble();
                            integral &= d == Math.rint(d);
                            whole += v.getAsLong();
                            total += d;
                        }
                    }
                    String key = "_sum" + Character.toUpperCase(column.charAt(0)) + column.substring(1);
                    if (integral) {
                        totals.put(key, whole);
                    } else {
                        totals.put(key, total);
                    }
                }
                answer = new JSONArray().put(totals);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final JSONArray result = answer;
        BmobBackend.answer(new Runnable() {
            @Override
            public void run() {
                listener.done(result, error);
            }
        });
    }

    private boolean matches(JsonObject row) {
        for (Condition c : conditions) {
            if (!c.matches(row)) {
                return false;
            }
        }
        return true;
    }

    /** Matching rows, sorted, skipped, limited and with includes filled. */
    private List<JsonObject> select(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : BmobBackend.rows(table)) {
            if (matches(row)) {
                rows.add(row);
            }
        }
        if (order != null) {
            final String column = order.startsWith("-") ? order.substring(1) : order;
            // rows are in insertion order and the sort is stable, so reversing keeps ties newest-first
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return compareValues(a.get(column), b.get(column));
                }
            });
            if (order.startsWith("-")) {
                Collections.reverse(rows);
            }
        }
        int from = Math.min(skip, rows.size());
        int to = limit < 0 ? rows.size() : Math.min(rows.size(), from + limit);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject row : rows.subList(from, to)) {
            page.add(fill(row));
        }
        return page;
    }

    private JsonObject fill(JsonObject row) {
        for (String column : includes) {
            JsonElement v = row.get(column);
            if (v != null && v.isJsonObject() && v.getAsJsonObject().has("className")) {
                JsonObject p = v.getAsJsonObject();
                JsonObject target = BmobBackend.row(p.get("className").getAsString(), p.get("objectId").getAsString());
                if (target != null) {
                    row.add(column, target);
                }
            }
        }
        return row;
    }

    private static JsonElement json(Object value) {
        return value instanceof BmobObject ? BmobBackend.pointer((BmobObject) value) : BmobBackend.GSON.toJsonTree(value);
    }

    /** Equal values; pointers compare by objectId. */
    private static boolean same(JsonElement a, JsonElement b) {
        if (a == null) {
            return false;
        }
        if (a.isJsonObject() && b.isJsonObject() && a.getAsJsonObject().has("objectId") && b.getAsJsonObject().has("objectId")) {
            return a.getAsJsonObject().get("objectId").equals(b.getAsJsonObject().get("objectId"));
        }
        return a.equals(b);
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        boolean hasA = a != null && a.isJsonPrimitive();
        boolean hasB = b != null && b.isJsonPrimitive();
        if (!hasA || !hasB) {
            return Boolean.compare(hasA, hasB);
        }
        JsonPrimitive pa = a.getAsJsonPrimitive();
        JsonPrimitive pb = b.getAsJsonPrimitive();
        if (pa.isNumber() && pb.isNumber()) {
            return Double.compare(pa.getAsDouble(), pb.getAsDouble());
        }
        return pa.getAsString().compareTo(pb.getAsString());
    }
}
