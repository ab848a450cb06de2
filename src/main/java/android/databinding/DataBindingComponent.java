package android.databinding;

/**
 * The component passed through DataBindingUtil to every binding. The app declares no binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
