// Stand-in for android.databinding.DataBindingUtil (data binding runtime, not served): inflates and
// binds layouts through the app's generated mappers.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry points for getting a binding from a layout id or from an inflated view.
 */
public class DataBindingUtil {

    /** The app module's mapper, the first one searched; it names the rest as dependencies. */
    private static final String APP_MAPPER = "com.solravan.talkchat.DataBinderMapperImpl";

    /** The app's mapper followed by every mapper it depends on, each class once; built on first use. */
    private static List<DataBinderMapper> mappers;

    private DataBindingUtil() {
    }

    /**
     * Inflates a binding layout and returns its binding. With attachToParent the new views are
     * added to parent and bound from there.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        final boolean useChildren = parent != null && attachToParent;
        final int startChildren = useChildren ? parent.getChildCount() : 0;
        final View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            return bindToAddedViews(null, parent, startChildren, layoutId);
        }
        return bind(null, view, layoutId);
    }

    /**
     * Sets the activity's content view to the layout and returns its binding.
     */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View decorView = activity.getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
        return bindToAddedViews(null, contentView, 0, layoutId);
    }

    /**
     * The binding of an inflated binding layout's root: the one already made for it, else a new one
     * chosen by the root's "layout/<name>_0" tag.
     *
     * @throws IllegalArgumentException when the view is not the root of a binding layout
     */
    public static <T extends ViewDataBinding> T bind(View root) {
        T binding = getBinding(root);
        if (binding != null) {
            return binding;
        }
        Object tagObj = root.getTag();
        if (!(tagObj instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        int layoutId = getLayoutId((String) tagObj);
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tagObj);
        }
        return bind(null, root, layoutId);
    }

    /**
     * The binding whose root is this view, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }

    /**
     * Builds the binding of a layout with one root through the first mapper that knows the layout.
     */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root,
            int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    /**
     * Builds the binding of a layout with several roots through the first mapper that knows it.
     */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View[] roots,
            int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, roots, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    /** The first non-zero layout id the mappers give for a root tag, else 0. */
    private static int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mappers()) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    /** Binds the views that inflating added to parent from index startChildren on. */
    private static <T extends ViewDataBinding> T bindToAddedViews(DataBindingComponent component,
            ViewGroup parent, int startChildren, int layoutId) {
        final int endChildren = parent.getChildCount();
        final int childrenAdded = endChildren - startChildren;
        if (childrenAdded == 1) {
            return bind(component, parent.getChildAt(endChildren - 1), layoutId);
        }
        final View[] children = new View[childrenAdded];
        for (int i = 0; i < childrenAdded; i++) {
            children[i] = parent.getChildAt(i + startChildren);
        }
        return bind(component, children, layoutId);
    }

    private static synchronized List<DataBinderMapper> mappers() {
        if (mappers == null) {
            DataBinderMapper appMapper;
            try {
                appMapper = (DataBinderMapper) Class.forName(APP_MAPPER).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No data binder mapper " + APP_MAPPER, e);
            }
            List<DataBinderMapper> all = new ArrayList<DataBinderMapper>();
            addMapper(all, appMapper);
            mappers = all;
        }
        return mappers;
    }

    /** Adds mapper, unless one of its class is there, then the mappers it names, depth first. */
    private static void addMapper(List<DataBinderMapper> all, DataBinderMapper mapper) {
        for (DataBinderMapper existing : all) {
            if (existing.getClass() == mapper.getClass()) {
                return;
            }
        }
        all.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(all, dependency);
        }
        for (DataBinderMapper dependency : mapper.getBindingMappers()) {
            addMapper(all, dependency);
        }
    }
}
