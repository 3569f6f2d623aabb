/*
 * Callback contract that GHttp drives: success data, failure, and the payload type used for
 * parsing.
 */
package com.dalrolor.iot.common.network;

import java.lang.reflect.Type;

public interface ReqCallback<T> {
    void onResponse(T data);

    void onFailure(ServiceException e);

    Type getGenericType();
}
