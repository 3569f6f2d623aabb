/*
 * Common serializable parent that fixes a shared serialization version id.
 */
package com.dalrolor.iotaccountkey.business.model.gask;

import java.io.Serializable;

/**
 * 基类对象
 * 
 */
public abstract class Base implements Serializable {
	private static final long serialVersionUID = -4972553431760294385L;

}
