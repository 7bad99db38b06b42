// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database is not served): a read value as
// Map/List/String/Long/Double/Boolean, mapped onto classes by their bean setters and public fields.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return CustomClassMapper.convertToCustomClass(value, valueType);
    }

    /**
     * Children keep the value map's own iteration order, with no sorting here; the real client
     * gives them in query or key order.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(String.valueOf(entry.getKey()), entry.getValue()));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    children.add(new DataSnapshot(String.valueOf(i), list.get(i)));
                }
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }
}
