// Stand-in for com.pushwoosh.tags.TagsBundle of the Pushwoosh 5.x API (only 4.12.2 is served): tag names and values.
package com.pushwoosh.tags;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TagsBundle {

    private final Map<String, Object> tags;

    private TagsBundle(Map<String, Object> tags) {
        this.tags = tags;
    }

    public JSONObject toJson() {
        return new JSONObject(tags);
    }

    /**
     * Takes only booleans and strings; Pushwoosh's builder also takes numbers and lists.
     */
    public static class Builder {

        private final Map<String, Object> tags = new HashMap<>();

        public Builder putBoolean(String key, boolean value) {
            tags.put(key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            tags.put(key, value);
            return this;
        }

        public TagsBundle build() {
            return new TagsBundle(new HashMap<>(tags));
        }
    }
}
