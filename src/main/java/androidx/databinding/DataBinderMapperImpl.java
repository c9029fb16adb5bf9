package androidx.databinding;

/**
 * DataBindingUtil 查找布局绑定类的入口。Gradle 构建由数据绑定注解处理器生成此类；本 Maven 构建不运行该处理器，
 * 故照其生成结果写出：合并本应用的绑定映射。
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.calratro.iot.maintenance.DataBinderMapperImpl());
    }
}
