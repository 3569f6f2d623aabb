/*
 * Province and city list, loaded from the bundled region.json asset on construction. The data is
 * parsed with the app's shared Gson into Province items, each holding City items, both shown
 * through the list dialog.
 */
package com.dalrolor.iot.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.common.widget.ListDialogItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 省市区数据
 */
public class Region {
    private static final String FILE = "region.json";
    /**
     * Reads the asset as UTF-8, line by line. If opening, reading or parsing throws, the stack
     * trace is printed and list stays null.
     */
    public Region(Context context) {
        try (InputStream in = context.getResources().getAssets().open(FILE);
             InputStreamReader streamReader = new InputStreamReader(in, "utf-8");
             BufferedReader reader = new BufferedReader(streamReader)) {
            String json = "";
            String data = "";
            while ((data = reader.readLine()) != null) {
                // Line breaks are dropped while joining, which is fine for JSON since whitespace
                // between tokens is optional.
                json += data;
            }
            // The anonymous TypeToken subclass keeps the generic List<Province> type, so Gson
            // builds Province objects rather than maps.
            list = App.gson.fromJson(json, new TypeToken<List<Province>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public List<Province> list;
    public static class Province extends ListDialogItem.AbstractItem {
        public String name;
        public List<City> sub;
        @Override
        public String showText() {
            return name;
        }

        @Override
        public boolean showRightArrow() {
            // A province shows an arrow only when it has at least one city.
            return sub != null && sub.size() >= 1;
        }
    }

    public static class City extends ListDialogItem.AbstractItem {
        public String name;
        @Override
        public String showText() {
            return name;
        }

        @Override
        public boolean showRightArrow() {
            return false;
        }
    }
}
