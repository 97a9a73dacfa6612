// Stand-in for Crashlytics Answers' content view event: the attributes that Answers logs.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContentViewEvent {
    final Map<String, Object> attributes = new LinkedHashMap<>();

    public ContentViewEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }
}
