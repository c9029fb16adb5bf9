/*
 * Pairs the two upload thumbnail kinds, image and video, with integer codes 1 and 2, and converts
 * a code back to its constant.
 */
package com.calratro.iot.maintenance.vo.enums;

/**
 * @Description 上传缩略图类型枚举类
 */
public enum ThumbType {

    /**
     * 图片
     */
    IMAGE(1),
    /**
     * 视频
     */
    VIDEO(2);

    private int type;

    private ThumbType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 根据参数取出缩略图类型
     */
    public static ThumbType getType(int paramType) {
        // getType(2) returns VIDEO. Any other code throws IllegalArgumentException, so callers
        // must pass only 1 or 2 or catch the exception.
        if (paramType == IMAGE.type)
            return IMAGE;
        else if (paramType == VIDEO.type)
            return VIDEO;
        else
            throw new IllegalArgumentException("参数类型不存在！");
    }

}
