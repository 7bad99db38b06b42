// Stand-in for com.google.firebase.database.Query (firebase-database is not served). A read is one GET of
// <base>/<path>.json (with orderBy="<child>"&limitToFirst=N for a query) on a background thread; the listener is
// called on the main thread. A value listener hears the value once, when added: it is not kept up to date.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    /** "" for the root, else "a/b" with no outer slashes. */
    final String path;
    private final String orderByChild;
    private final int limitToFirst;

    Query(FirebaseDatabase database, String path, String orderByChild, int limitToFirst) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.limitToFirst = limitToFirst;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path, limitToFirst);
    }

    public Query limitToFirst(int limit) {
        return new Query(database, path, orderByChild, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        read(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        read(listener);
    }

    private void read(final ValueEventListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        database.executor.execute(() -> {
            try {
                String query = null;
                if (orderByChild != null) {
                    query = "orderBy=" + URLEncoder.encode("\"" + orderByChild + "\"", "UTF-8")
                            + (limitToFirst > 0 ? "&limitToFirst=" + limitToFirst : "");
                }
                Object value = CustomClassMapper.parseJson(database.request("GET", path, query, null));
                // The REST answer is unordered, so the children are put in the query's order here, as the
                // real client does.
                if (orderByChild != null && value instanceof Map) {
                    value = order((Map<String, Object>) value);
                }
                final DataSnapshot snapshot = new DataSnapshot(keyOf(path), value);
                mainHandler.post(() -> listener.onDataChange(snapshot));
            } catch (IOException | RuntimeException e) {
                final DatabaseError error = new DatabaseError(e instanceof DatabaseException ? e.getMessage() : e.toString());
                mainHandler.post(() -> listener.onCancelled(error));
            }
        });
    }

    /** Children by the value of orderByChild (absent, false, true, numbers, strings, objects), then by key. */
    private Map<String, Object> order(Map<String, Object> children) {
        List<Map.Entry<String, Object>> entries = new ArrayList<>(children.entrySet());
        Collections.sort(entries, (a, b) -> {
            Object first = childValue(a.getValue());
            Object second = childValue(b.getValue());
            int byValue = Integer.compare(rank(first), rank(second));
            if (byValue == 0 && first instanceof Number) {
                byValue = Double.compare(((Number) first).doubleValue(), ((Number) second).doubleValue());
            } else if (byValue == 0 && first instanceof String) {
                byValue = ((String) first).compareTo((String) second);
            }
            return byValue != 0 ? byValue : CustomClassMapper.KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            if (limitToFirst > 0 && ordered.size() == limitToFirst) {
                break;
            }
            ordered.put(entry.getKey(), entry.getValue());
        }
        return ordered;
    }

    private Object childValue(Object node) {
        for (String part : orderByChild.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        } else if (value instanceof Number) {
            return 3;
        } else if (value instanceof String) {
            return 4;
        }
        return 5;
    }

    static String keyOf(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
