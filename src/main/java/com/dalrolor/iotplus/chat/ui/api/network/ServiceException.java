/*
 * Unchecked exception carrying a numeric return code and a message, which is given directly,
 * looked up in ErrorCode, or derived from a ResultCode mapped to a fixed negative code.
 */
package com.dalrolor.iotplus.chat.ui.api.network;

import android.text.TextUtils;

import com.dalrolor.mcommon.network.ResultCode;

/**
 * Server异常
 */
public class ServiceException extends RuntimeException {
    private final long returnCode;
    //Server端返回的错误消息
    private final String returnMessage;

    public ServiceException(long returnCode, String returnMessage) {
        this.returnCode = returnCode;
        this.returnMessage = returnMessage;
    }

    public ServiceException(int returnCode) {
        this.returnCode = returnCode;
        this.returnMessage = ErrorCode.getErrorMsg(returnCode);
    }

    /**
     * Each of the four named ResultCode values gets its own code; any other value, null included,
     * falls to -10869703l. Every one of these fits in an int, so the cast below loses nothing.
     */
    public ServiceException(ResultCode errorCode) {
        if(errorCode == ResultCode.RequestTimeout){
            returnCode = -10869701l;
        }else if(errorCode == ResultCode.ServerException){
            returnCode = -10869702l;
        }else if(errorCode == ResultCode.NetworkException){
            returnCode = -10869705l;
        }else if(errorCode == ResultCode.NoNetwork){
            returnCode = -10869704l;
        }else{
            returnCode = -10869703l;
        }
        this.returnMessage = ErrorCode.getErrorMsg((int)returnCode);
    }

    public long getReturnCode() {
        return returnCode;
    }

    /**
     * A null or empty message becomes fixed fallback text. No message reaches the superclass, so
     * getMessage() returns null and callers should use this method.
     */
    public String getReturnMessage() {
        if(!TextUtils.isEmpty(returnMessage)){
            return returnMessage;
        }else{
            return "未知错误";
        }

    }
}
