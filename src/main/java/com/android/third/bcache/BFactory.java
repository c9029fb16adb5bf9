/*
 * Keeps one instance per class in a concurrent map and builds it on the first request. Reads take
 * no lock; only creation goes through the synchronized method, which checks the map again before
 * building. Each bean comes from its no-argument constructor, called by reflection.
 */
package com.android.third.bcache;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bean 工厂：每个类只有一个实例，第一次 getBean 时用无参构造函数反射创建。
 * 线程安全：已创建的实例直接从 map 读取，创建过程在锁内进行，所以同一个类不会被创建两次。
 */
public class BFactory {
    private final Map<Class<?>, Object> beans = new ConcurrentHashMap<>();

    BFactory() {
    }

    /**
     * 取得某个类的单例。
     *
     * @throws IllegalStateException 类没有可用的无参构造函数或构造函数抛出异常时
     */
    public <T> T getBean(Class<T> clazz) {
        // Lock-free fast path for beans that already exist.
        Object bean = beans.get(clazz);
        if (bean == null) {
            bean = createBean(clazz);
        }
        return clazz.cast(bean);
    }

    /**
     * 锁是可重入的：某个 bean 的构造函数里再调用 getBean 取别的 bean 也可以。
     */
    private synchronized Object createBean(Class<?> clazz) {
        // Checked again under the lock: another thread may have created the bean between the
        // unlocked read and entering this method.
        Object bean = beans.get(clazz);
        if (bean != null) {
            return bean;
        }
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            // Lets private or package-private no-argument constructors be used.
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create bean " + clazz.getName(), e);
        }
        // Stored only after the constructor returns, so a failed construction leaves nothing in
        // the map and the next request tries again.
        beans.put(clazz, bean);
        return bean;
    }
}
