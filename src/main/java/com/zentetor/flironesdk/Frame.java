package com.zentetor.flironesdk;

import java.io.File;

/**
 * 一帧红外数据：设备送来的 {@link RBPFrame}，或从图像文件载入的 {@link LoadedFrame}。
 * 由 {@link FrameProcessor} 处理成 {@link RenderedImage}。
 */
public abstract class Frame {

    /**
     * 按 frameProcessor 当前的图像类型、发射率和调色板把这一帧存成图像文件，存完才返回。
     */
    public abstract void save(File file, FrameProcessor frameProcessor);
}
