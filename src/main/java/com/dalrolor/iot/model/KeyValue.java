package com.dalrolor.iot.model;

import java.io.Serializable;

/**
 * One key and its value, as the server's roleExtInfo and filter lists carry them.
 */
public class KeyValue implements Serializable {
    public String key;
    public String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
