package androidx.databinding;

/**
 * The component interface that the data-binding compiler generates for an app; with no binding
 * adapters of the app's own it declares no getters.
 */
public interface DataBindingComponent {
}
