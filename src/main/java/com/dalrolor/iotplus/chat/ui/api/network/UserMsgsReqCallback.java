/*
 * Standalone callback, not a ReqCallback, whose success handler also receives a Bundle;
 * getGenericType reads T from the type argument a subclass binds.
 */
package com.dalrolor.iotplus.chat.ui.api.network;

import android.os.Bundle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class UserMsgsReqCallback<T> {
    public abstract void onFailure(ServiceException e);

    public abstract void onResponse(T t, Bundle bundle);

    public Type getGenericType() {
        return ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
