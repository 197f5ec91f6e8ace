package cn.m4399.support.report;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields sent with each exception report, given as key(k).value(v) pairs.
 */
public class ReportParams {
    final Map<String, String> params = new LinkedHashMap<>();
    private String key;

    /**
     * The key stays set until the next key(), so a second value() without a new key() overwrites
     * the first one.
     */
    public ReportParams key(String key) {
        this.key = key;
        return this;
    }

    public ReportParams value(String value) {
        // If no key() came first, this stores under a null key. Repeating a key replaces its value
        // but keeps its first position.
        params.put(key, value);
        return this;
    }
}
