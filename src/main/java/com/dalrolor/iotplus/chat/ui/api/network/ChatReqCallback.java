/*
 * Resolves the callback's response type T from the subclass's bound type argument, so new
 * ChatReqCallback<ItemPic>(){} yields ItemPic.
 */
package com.dalrolor.iotplus.chat.ui.api.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ChatReqCallback<T> implements ReqCallback<T> {

    @Override
    public Type getGenericType() {
        return ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
