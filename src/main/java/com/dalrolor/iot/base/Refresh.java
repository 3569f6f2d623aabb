/*
 * Implemented by anything that can be asked to refresh through a no-argument call.
 */
package com.dalrolor.iot.base;

public interface Refresh {

    void refresh();

}
