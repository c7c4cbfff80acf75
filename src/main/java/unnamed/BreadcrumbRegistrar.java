/*
 * Accepts a Crashlytics breadcrumb handler to register.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;

public interface BreadcrumbRegistrar {
    void registerBreadcrumbHandler(BreadcrumbHandler breadcrumbHandler);
}
