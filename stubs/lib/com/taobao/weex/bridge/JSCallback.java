/*
 * Stand-in for the Weex SDK (not served here): a callback handed to a module method by JS.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
