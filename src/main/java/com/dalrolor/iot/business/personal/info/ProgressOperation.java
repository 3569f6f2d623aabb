package com.dalrolor.iot.business.personal.info;

/**
 * 进度调整对象的操作
 */
public class ProgressOperation {

  /** 增加 */
  public static final int ADD = 0;

  /** 减少 */
  public static final int MINUS = 1;
}
