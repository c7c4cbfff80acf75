/*
 * Looks up string resources by name at runtime inside the package that owns a known Play services
 * common string, returning null for names with no resource.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.R;
import com.google.android.gms.common.internal.Preconditions;

public class StringResourceLookup {
    public final Resources resources;
    public final String packageName;

    public StringResourceLookup(Context context) {
        Preconditions.checkNotNull(context);
        this.resources = context.getResources();
        // The package name is taken from a resource id that is sure to exist, so later lookups
        // search that package.
        this.packageName = this.resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }

    public String getStringByName(String name) {
        int resId = this.resources.getIdentifier(name, "string", this.packageName);
        // getIdentifier returns 0 when no string resource has this name, so an unknown name yields
        // null instead of an exception.
        if (resId == 0) {
            return null;
        }
        return this.resources.getString(resId);
    }
}
