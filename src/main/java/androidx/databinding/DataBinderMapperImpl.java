package androidx.databinding;

/**
 * The app-level mapper DataBindingUtil loads; the data-binding build normally generates it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.soltevio.vertretungsplan_2.DataBinderMapperImpl());
  }
}
