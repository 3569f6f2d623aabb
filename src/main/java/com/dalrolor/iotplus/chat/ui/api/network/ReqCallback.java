package com.dalrolor.iotplus.chat.ui.api.network;

import java.lang.reflect.Type;

/**
 * RPC请求回调的接口
 */
public interface ReqCallback<T> {
    /**
     * 数据回调
     *
     * @param response T代表返回数据的类型
     */
    void onResponse(T response);

    /**
     * 失败回调
     *
     * @param e 失败的原因
     */
    void onFailure(ServiceException e);

    /**
     * Runtime type standing for T, taken from the implementing class.
     */
    Type getGenericType();
}
