// Stand-in for com.cxense.insight.PageViewEventBuilder (Cxense Insight is not served): builds a page-view Event.
package com.cxense.insight;

import java.util.LinkedHashMap;
import java.util.Map;

public class PageViewEventBuilder {

    private final Map<String, String> parameters = new LinkedHashMap<>();

    public PageViewEventBuilder setLocation(String location) {
        parameters.put("location", location);
        return this;
    }

    public PageViewEventBuilder setCustomParameter(String name, String value) {
        parameters.put("cp_" + name, value);
        return this;
    }

    public Event build() {
        return new Event("pgv", new LinkedHashMap<>(parameters));
    }
}
