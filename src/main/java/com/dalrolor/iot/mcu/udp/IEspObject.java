package com.dalrolor.iot.mcu.udp;

/**
 * 乐鑫设备对象
 */
public interface IEspObject {
}
