/*
 * Counts of supporting and non-supporting votes on a feud post.
 */
package com.dalrolor.iot.model.response;

/**
 * 获得积怨贴子的被支持、非支持次数
 */
public class GetFeudPostSupportsCountResponse
{
    public int supports;
    public int nonsupports;
}
