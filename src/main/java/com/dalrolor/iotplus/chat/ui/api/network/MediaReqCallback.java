/*
 * Same shape as the image callback: a progress hook plus T resolved from the type argument a
 * subclass binds.
 */
package com.dalrolor.iotplus.chat.ui.api.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 标准的Http请求回调
 */
public abstract class MediaReqCallback<T> implements ReqCallback<T> {

    @Override
    public Type getGenericType() {
        return ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onProgressUpdate(Integer precent);
}
