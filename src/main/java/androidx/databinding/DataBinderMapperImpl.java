package androidx.databinding;

/**
 * The app's mapper, created by name by DataBindingUtil. It merges the mappers of every module
 * with binding layouts; this app has one.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.youdao.ucourse_teacher.DataBinderMapperImpl());
    }
}
