/*
 * Describes one selectable condition field: an id, a name, an order string, a widget type code and
 * a map of option key/value pairs. toString emits the object as JSON through fastjson. The map is
 * either built up lazily by addMap or replaced wholesale by setMap.
 */
package com.calratro.iot.maintenance.vo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>名称：ConditionVo.java</p>
 * <p>描述：条件字段VO</p>
 */
public class ConditionVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 复选框 */
	@JSONField(serialize = false)
	public static final int WIDGET_CHECKBOX = 1;

	/** 单选框 */
	@JSONField(serialize = false)
	public static final int WIDGET_RADIOBUTTON = 2;

	/** 穿梭框 */
	@JSONField(serialize = false)
	public static final int WIDGET_SHUTTLE = 3;

	/** 输入框 */
	@JSONField(serialize = false)
	public static final int WIDGET_EDITTEXT = 4;

	/** 条件id */
	private long id;

	/** 选项键值对 */
	private Map<String, String> map;

	/** 字段名 */
	private String name;

	/** 排序 */
	private String order;

	/** 控件类型 */
	private int widget;

	/**
	 * Creates the HashMap on first use, so the map stays null until the first addMap or setMap
	 * call. A repeated key overwrites the earlier value.
	 */
	public void addMap(String key, String value) {
		if (this.map == null) {
			this.map = new HashMap<>();
		}
		this.map.put(key, value);
	}

	public long getId() {
		return this.id;
	}

	public Map<String, String> getMap() {
		return this.map;
	}

	public String getName() {
		return this.name;
	}

	public String getOrder() {
		return this.order;
	}

	public int getWidget() {
		return this.widget;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Keeps the caller's map itself, so later addMap calls write into that same map object.
	 */
	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * Stores any int; nothing checks it against the WIDGET_ codes 1 to 4.
	 */
	public void setWidget(int widget) {
		this.widget = widget;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
