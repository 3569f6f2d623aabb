/*
 * Exception carrying a numeric result code and a display message, built from a server reply, from
 * a bare code, or from a transport ResultCode. Messages come from the ErrorCode tables, and for
 * two server codes the maps' text is preferred over the server's. Neither field is passed to
 * RuntimeException, so getMessage() stays null, and callers read getReturnCode() and
 * getReturnMessage() instead.
 */
package com.dalrolor.iot.common.network;

import android.text.TextUtils;

import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.ErrorCode;
import com.dalrolor.mcommon.network.ResultCode;
import com.dalrolor.mcommon.util.TimeHelper;

/**
 * 默认处理服务端返回的非0 错误码
 */
public class ServiceException extends RuntimeException {
    private final long returnCode;
    private final String returnMessage;

    /**
     * For -10215046 and SESSION_ID_TIMEOUT, the server text is replaced by ErrorCode's map entry,
     * chosen by TimeHelper.IsChinese(): 0 selects MAP_ERROR_CODE, 2 selects MAP_ERROR_CODEFan, and
     * any other value selects MAP_ERROR_CODEEn.
     */
    public ServiceException(long returnCode, String returnMessage) {
        this.returnCode = returnCode;

        String msg = returnMessage;

        if (returnCode == -10215046L) {
            if (TimeHelper.IsChinese() == 0) {
                msg = ErrorCode.MAP_ERROR_CODE.get(-10215046, "");
            } else if (TimeHelper.IsChinese() == 2) {
                msg = ErrorCode.MAP_ERROR_CODEFan.get(-10215046, "");
            } else {
                msg = ErrorCode.MAP_ERROR_CODEEn.get(-10215046, "");
            }
        } else if (returnCode == ServerErrorCode.SESSION_ID_TIMEOUT) {
            if (TimeHelper.IsChinese() == 0) {
                msg = ErrorCode.MAP_ERROR_CODE.get(ServerErrorCode.SESSION_ID_TIMEOUT, "");
            } else if (TimeHelper.IsChinese() == 2) {
                msg = ErrorCode.MAP_ERROR_CODEFan.get(ServerErrorCode.SESSION_ID_TIMEOUT, "");
            } else {
                msg = ErrorCode.MAP_ERROR_CODEEn.get(ServerErrorCode.SESSION_ID_TIMEOUT, "");
            }
        }

        // A missing or empty map entry, or any other code, falls back to the server's own
        // returnMessage.
        if (msg != null && msg.length() > 0) {
            this.returnMessage = msg;
        } else {
            this.returnMessage = returnMessage;
        }
    }

    public ServiceException(int returnCode) {
        this.returnCode = returnCode;

        this.returnMessage = ErrorCode.getErrorMsg(returnCode);
    }

    /**
     * Transport outcomes map to fixed codes, and any ResultCode not listed, such as
     * DefaultException, gets -10297303. All five codes fit in an int, so the cast below keeps the
     * value.
     */
    public ServiceException(ResultCode code) {
        if (code == ResultCode.RequestTimeout) {
            this.returnCode = -10297301L;
        } else if (code == ResultCode.ServerException) {
            this.returnCode = -10297302L;
        } else if (code == ResultCode.NetworkException) {
            this.returnCode = -10297305L;
        } else if (code == ResultCode.NoNetwork) {
            this.returnCode = -10297304L;
        } else {
            this.returnCode = -10297303L;
        }

        this.returnMessage = ErrorCode.getErrorMsg((int) this.returnCode);
    }

    public long getReturnCode() {
        return returnCode;
    }

    /**
     * A null or empty message is replaced by an unknown-error text in the language that
     * App.IsChinese() selects: 0, 2, or any other value.
     */
    public String getReturnMessage() {
        String tipsMsg = "";
        if (App.IsChinese() == 0) {
            tipsMsg = "未知错误";
        } else if (App.IsChinese() == 2) {
            tipsMsg = "未知錯誤";
        } else {
            tipsMsg = "Unknown error!";
        }

        return TextUtils.isEmpty(returnMessage) ? tipsMsg : returnMessage;
    }
}
