/*
 * Holds the verification text returned by the server in randomText.
 */
package com.dalrolor.iot.model.response;

/**
 * 获取验证码的文本
 */
public class GetRandomValidateTextResponse
{
    public String randomText;
    
}
