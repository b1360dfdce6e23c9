// Stand-in for android.databinding.DataBindingComponent (data binding runtime, not served). The
// real interface is generated with a getter per binding adapter class; this app declares none.
package android.databinding;

/**
 * Carries the binding adapter instances a binding uses. Passed through to every binding, may be
 * null.
 */
public interface DataBindingComponent {
}
