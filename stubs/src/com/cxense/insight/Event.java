// Stand-in for com.cxense.insight.Event (Cxense Insight is not served): a tracked event's type and parameters.
package com.cxense.insight;

import java.util.Map;

public class Event {

    private final String type;
    private final Map<String, String> parameters;

    Event(String type, Map<String, String> parameters) {
        this.type = type;
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return type + " " + parameters;
    }
}
