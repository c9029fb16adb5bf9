/*
 * Converts the integer 0 or 1 into a constant and back.
 */
package com.calratro.iot.maintenance.vo.enums;

/**
 * 加载数据类型 0：下拉刷新（重新加载数据） 1:加载更多（追加数据）
 */
public enum LoadDataType {
	REFRESH(0),
	LOADMORE(1);
	
	private int typeInt;

	private LoadDataType(int typeInt) {
		this.typeInt = typeInt;
	}

	/**
	 * Any value besides 0 and 1 throws IllegalArgumentException, so there is no default mode.
	 */
	public static LoadDataType getLoadDataType(int type) {
		if (type == REFRESH.typeInt) {
			return REFRESH;
		} else if (type == LOADMORE.typeInt) {
			return LOADMORE;
		} else {
			throw new IllegalArgumentException("参数类型不存在！");
		}
	}
	
	public int getTypeInt() {
		return typeInt;
	}
}
