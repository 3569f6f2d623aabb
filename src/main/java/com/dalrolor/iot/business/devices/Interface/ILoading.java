/*
 * Lets a page show and hide its loading indicator around work.
 */
package com.dalrolor.iot.business.devices.Interface;

public interface ILoading {

    void showLoadingView();

    void hideLoadingView();

}
