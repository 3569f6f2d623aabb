package com.dalrolor.iotplus.chat.ui.api.network;

/**
 * Server的Response数据格式
 */
public class HttpResponse<T> {
    //结果代码
    public long return_code;
    //结果消息
    public String return_message;
    //返回数据
    public T data;
}
