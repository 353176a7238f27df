package androidx.databinding;

/**
 * The app's binding component: the custom binding adapters its layouts use. They use none, so it
 * has no members.
 */
public interface DataBindingComponent {
}
