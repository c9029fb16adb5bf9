package com.calratro.iot.maintenance.vo;

/**
 * <p>名称：DataPackage.java</p>
 * <p>描述：数据包基本信息</p>
 */
public interface DataPackage {
	/** 数据包头部长度(byte为单位) */
	int DATA_PACKAGE_HEAD_SIZE = 3;

	/** 请求标志 */
	byte FLAG_REQ = (byte) 0x80;

	/** 响应标志 */
	byte FLAG_RES = (byte) 0x40;

	/** 命令(0x11)获取测量点实时加速度 */
	byte CMD_GET_ACCELERATION = (byte) 0x11;

	/** 命令(0x21)获取测量点实时速度 */
	byte CMD_GET_SPEED = (byte) 0x21;

	/** 命令(0x31)获取测量点实时位移 */
	byte CMD_GET_DISPLACEMENT = (byte) 0x31;

	/** 命令(0x41)获取测量点实时高频加速度 */
	byte CMD_GET_HIGH_FREQUENCY_ACCELERATION = (byte) 0x41;

	/** 命令(0x61)获取测量点实时温度 */
	byte CMD_GET_TEMPERATURE = (byte) 0x61;

	/** 命令(0x71)获取RFID数据 */
	byte CMD_GET_RFID = (byte) 0x71;

	/** 回复地址成功 */
	byte ADDR_SUCCESS = (byte) 0x01;

	/**
	 * 获取单元地址。
	 * @return 返回单元地址。
	 */
	byte getAddr();

	/**
	 * 获取功能码。
	 * @return 返回功能码。
	 */
	byte getCmd();

	/**
	 * 获取CRC校验码。
	 * @return 返回校验码。
	 */
	byte getCrc();

	/**
	 * 获取扩展数据。
	 * @return 返回扩展数据。
	 */
	byte[] getExtend();

	/**
	 * 获取帧头标识。
	 * @return 返回帧头标识。
	 */
	byte getFlag();

	/**
	 * 获取数据包总长度
	 * @return 返回长度。
	 */
	int getLength();

	/**
	 * 设置单元地址。
	 * @param addr 单元地址
	 */
	void setAddr(byte addr);

	/**
	 * 设置功能码。
	 * @param cmd 功能码
	 */
	void setCmd(byte cmd);

	/**
	 * 设置CRC校验码。
	 * @param crc 校验码
	 */
	void setCrc(byte crc);

	/**
	 * 设置扩展数据。
	 * @param extend 扩展数据
	 */
	void setExtend(byte[] extend);

	/**
	 * 设置帧头标识
	 * @param flag 帧头标识
	 */
	void setFlag(byte flag);

	/**
	 * 返回字节数据
	 * @return 返回字节数据
	 */
	byte[] toByte();
}
