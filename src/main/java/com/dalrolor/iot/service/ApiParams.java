/*
 * Builds a JSON request body with Gson. Every constructor first fills a JsonObject with the common
 * fields (appId, client version, OS, context, device id and locale), and then caller keys are
 * added through the chaining add methods. toString serializes the object, and toUrlString
 * URL-encodes that JSON text as UTF-8 so it can be sent as a query value.
 */
package com.dalrolor.iot.service;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrolor.iot.application.App;
import com.dalrolor.mcommon.util.VersionUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class ApiParams {
    private Gson gson = new Gson();
    private JsonObject jsonObject;

    public ApiParams() {
        this.jsonObject = new JsonObject();
        initCommonParams();
    }

    public ApiParams(Object obj) {
        // The cast requires obj to serialize to a JSON object; an array or primitive would throw
        // ClassCastException. The common fields are added afterwards, so they replace any
        // same-named fields of obj.
        this.jsonObject = (JsonObject)gson.toJsonTree(obj);
        initCommonParams();
    }

    public ApiParams(String key, int value) {
        this.jsonObject = new JsonObject();
        initCommonParams();
        // This is added after the common fields, so a key such as "locale" passed here replaces
        // the common value.
        jsonObject.addProperty(key, value);
    }

    public ApiParams(String key, String value) {
        this.jsonObject = new JsonObject();
        initCommonParams();
        jsonObject.addProperty(key, value);
    }

    private void initCommonParams() {
        add("appId", 1314);
        add("clientVersion", VersionUtil.getVersionName(App.getInstance()));
        add("endpointOS", 4);
        add("context", App.context);
        add("deviceId", App.getDeviceIdEx());
        add("locale", Locale.getDefault().toString());
    }

    public ApiParams add(String key, String value) {
        // addProperty replaces an existing property with the same key, so the last add for a key
        // wins.
        jsonObject.addProperty(key, value);
        return this;
    }

    public ApiParams add(String key, int value) {
        jsonObject.addProperty(key, value);
        return this;
    }

    public ApiParams add(String key, long value) {
        jsonObject.addProperty(key, value);
        return this;
    }

    public String toUrlString() {
        try {
            return URLEncoder.encode(this.toString(), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is always supported by the JVM, so this empty-string branch is not reached in
            // practice.
            return "";
        }
    }

    @Override
    public String toString() {
        return gson.toJson(jsonObject);
    }
}
