package androidx.databinding;

/**
 * The component interface that the data-binding runtime passes to bindings. This module's binding
 * adapters are all static, so it declares no getters.
 */
public interface DataBindingComponent {
}
