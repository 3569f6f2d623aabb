/*
 * Base class for typed request callbacks. It reads its payload type from the subclass's type
 * argument, delivers results only when BaseCallback's isAlwaysCallback() or canCallback() allows,
 * and ends loading first; subclasses implement onSuccess.
 */
package com.dalrolor.iot.common.network;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.service.ServiceGHomeApi;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GReqCallback<T> extends BaseCallback implements ReqCallback<T> {
    public GReqCallback() {
        super();
    }

    public GReqCallback(Activity activity) {
        super(activity);
    }

    public GReqCallback(Fragment fragment) {
        super(fragment);
    }

    public GReqCallback(Activity activity, boolean isAlwaysCallback) {
        super(activity, isAlwaysCallback);
    }

    public GReqCallback(Fragment fragment, boolean isAlwaysCallback) {
        super(fragment, isAlwaysCallback);
    }

    @Override
    public void onFailure(final ServiceException e) {
        if (isAlwaysCallback() || canCallback()) {
            endLoading();
            showLoadingWithException(e);
        }
        // Runs even when delivery is suppressed, so an expired session always clears the login
        // state.
        if (e.getReturnCode() == ServerErrorCode.SESSION_ID_TIMEOUT) {
            ServiceGHomeApi.clearLoginStatus();
        }
    }

    @Override
    public final void onResponse(T data) {
        if (isAlwaysCallback() || canCallback()) {
            endLoading();
            onSuccess(data);
        }
    }

    /**
     * Requires a subclass that names T directly, e.g. new GReqCallback<Device>(){...} gives
     * Device; a raw subclass makes the cast fail.
     */
    @Override
    public Type getGenericType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    protected abstract void onSuccess(T data);
}
