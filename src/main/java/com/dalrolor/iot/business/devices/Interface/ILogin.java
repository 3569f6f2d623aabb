/*
 * Login side of a page: a tag object plus a login request answered through LoginCallback.
 */
package com.dalrolor.iot.business.devices.Interface;

public interface ILogin {

    Object getTag();

    void login(LoginCallback callback);
}
