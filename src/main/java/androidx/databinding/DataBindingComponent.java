package androidx.databinding;

/**
 * The app's binding component; the data-binding build normally generates it. No binding adapter
 * here needs an instance, so it declares nothing.
 */
public interface DataBindingComponent {
}
