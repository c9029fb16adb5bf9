package com.android.third.bcache;

/**
 * 全局唯一的 {@link BFactory}。
 */
public class BFactoryHelper {
    private static final BFactory FACTORY = new BFactory();

    private BFactoryHelper() {
    }

    public static BFactory getBFactory() {
        return FACTORY;
    }
}
