package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name: it merges the app module's mapper (which in
 * turn brings in the base adapters' mapper through collectDependencies).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.amazon.chime.DataBinderMapperImpl());
  }
}
