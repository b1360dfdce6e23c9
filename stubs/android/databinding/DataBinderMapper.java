// Stand-in for android.databinding.DataBinderMapper (data binding runtime, not served): the base
// of the generated per-module mappers from layouts to binding classes.
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Turns an inflated layout into its binding. Each module has one; a mapper that does not know a
 * layout returns null or 0 and the lookup goes on to the other mappers.
 */
public abstract class DataBinderMapper {

    /**
     * The binding for a layout with a single root view, or null when the layout is not this
     * mapper's.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    /**
     * The binding for a layout whose roots were added side by side (a merge layout). Answered by
     * getDataBinderForViews unless overridden.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        return getDataBinderForViews(bindingComponent, views, layoutId);
    }

    /**
     * Same as getDataBinder for several roots; null when the mapper has no such layout.
     */
    public ViewDataBinding getDataBinderForViews(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        return null;
    }

    /**
     * The layout id for a root tag "layout/<name>_0", or 0 when the tag is not this mapper's.
     */
    public abstract int getLayoutId(String tag);

    /**
     * Mappers of the modules this one depends on, searched after it. None by default.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }

    /**
     * Further mappers searched after this one, like collectDependencies. None by default.
     */
    public List<DataBinderMapper> getBindingMappers() {
        return Collections.emptyList();
    }
}
