package androidx.databinding;

import android.view.View;

import com.telvenor.BR;
import com.telvenor.R;
import com.telvenor.databinding.ListProductShowHomeBinding;

/**
 * Written by hand, as the Android Gradle plugin would generate it: DataBindingUtil creates this
 * mapper to turn an inflated layout into its binding. list_product_show_home is the only bound
 * layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.list_product_show_home ? new ListProductShowHomeBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == BR._all ? "_all" : null;
    }
}
