/*
 * Stores objects under a string key and reads them back as one typed object or as a typed list.
 */
package com.dalrolor.iot.business.devices.Interface;

import java.util.List;

public interface ICache {
    void save(final String key, final Object obj);

    <T> T get(final String key, Class<T> clazz);

    <T> List<T> getList(final String key, Class<T> clazz);
}
