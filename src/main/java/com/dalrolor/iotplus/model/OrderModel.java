package com.dalrolor.iotplus.model;

import com.dalrolor.iotplus.util.EncoderUtil;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * An order as it goes to the pay server. getString gives the plain "k=v&..." string in key order
 * that the sign covers; getEncodeString the same with URL-encoded values, the body. Fields left
 * unset are not sent. Passed to PayActivity as an Intent extra, so it is Serializable.
 */
public class OrderModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appid;
	private String areaid;
	private String channel;
	private String deviceid;
	private String extend;
	private String itemname;
	private String logid;
	private String mac;
	private String money;
	private String orderType;
	private String orderid;
	private String productid;
	private String simid;
	private String token;

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public void setLogid(String logid) {
		this.logid = logid;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setSimid(String simid) {
		this.simid = simid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	private Map<String, String> fields() {
		Map<String, String> map = new TreeMap<String, String>();
		put(map, "appid", appid);
		put(map, "areaid", areaid);
		put(map, "channel", channel);
		put(map, "deviceid", deviceid);
		put(map, "extend", extend);
		put(map, "itemname", itemname);
		put(map, "logid", logid);
		put(map, "mac", mac);
		put(map, "money", money);
		put(map, "orderType", orderType);
		put(map, "orderid", orderid);
		put(map, "productid", productid);
		put(map, "simid", simid);
		put(map, "token", token);
		return map;
	}

	private static void put(Map<String, String> map, String key, String value) {
		if (value != null && value.length() > 0) {
			map.put(key, value);
		}
	}

	public String getString() {
		return join(false);
	}

	public String getEncodeString() {
		return join(true);
	}

	private String join(boolean encode) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields().entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(encode ? EncoderUtil.encode(e.getValue()) : e.getValue());
		}
		return sb.toString();
	}
}
