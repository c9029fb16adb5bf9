package com.android.third.bcache;

/**
 * 全局的 {@link BFactory}：应用启动时由 Application 建立一次。
 */
public class BFactoryHelper {
    private static BFactory factory = new BFactory();

    private BFactoryHelper() {
    }

    /**
     * 为新启动的应用建立新的 Bean 工厂，之后的 bean 按新的应用上下文创建。
     */
    public static void init() {
        factory = new BFactory();
    }

    public static BFactory getBFactory() {
        return factory;
    }
}
