/*
 * A raw frame whose save passes itself and the target file straight to FrameProcessor.save, which
 * does the work.
 */
package com.zentetor.flironesdk;

import java.io.File;

/**
 * 设备送来的原始帧。帧数据由原生库持有，处理和保存都交给 {@link FrameProcessor} 的原生管线。
 */
public class RBPFrame extends Frame {

    /**
     * 在 frameProcessor 的处理线程上保存；不要在那个线程上调用。
     */
    @Override
    public void save(File file, FrameProcessor frameProcessor) {
        frameProcessor.save(file, this);
    }
}
