package androidx.databinding;

/**
 * Written by hand, as the Android Gradle plugin would generate it: the app has no binding
 * adapters, so the component offers nothing.
 */
public interface DataBindingComponent {
}
