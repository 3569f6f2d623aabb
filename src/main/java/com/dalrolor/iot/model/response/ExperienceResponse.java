package com.dalrolor.iot.model.response;

/**
 * 操作成功之后获得了经验和quan币的类
 */
public class ExperienceResponse
{
    /** 获得的新闻经验 */
    public int experience;
    /** 获得的quan币 */
    public int soap;
}
