package androidx.databinding;

/**
 * 数据绑定组件接口。Gradle 构建由数据绑定注解处理器为每个应用生成此类；本 Maven 构建不运行该处理器，
 * 故照其生成结果写出（本应用没有 BindingAdapter 实例方法，接口为空）。
 */
public interface DataBindingComponent {
}
