package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name. The data-binding compiler normally generates it;
 * this app has no annotation processing step, so it is written here and adds the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new app.binding.LayoutBinderMapper());
  }
}
