/*
 * Wraps a Context to answer permission, package and caller identity questions through
 * PackageManager, AppOpsManager and Binder. Each method reads a fresh PackageManager from the held
 * context, and the package lookups pass NameNotFoundException on to the caller. The two caller
 * checks branch on the platform version through BuildVersion.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public class PermissionHelper {

  public final Context context;

  public PermissionHelper(Context context) {
    this.context = context;
  }

  public int checkSelfPermission(String permission) {
    // Checks the binder caller if inside an IPC call, otherwise this app itself.
    return context.checkCallingOrSelfPermission(permission);
  }

  @ResultIgnorabilityUnspecified
  public int checkPackagePermission(String permission, String packageName) {
    return context.getPackageManager().checkPermission(permission, packageName);
  }

  @ResultIgnorabilityUnspecified
  public ApplicationInfo getAppInfo(String packageName, int flag) throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getApplicationInfo(packageName, flag);
  }

  public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
  }

  /**
   * Fetches a PackageInfo given a package name.
   *
   * @param packageName name of package.
   * @param flags PackageManager flags.
   * @return PackageInfo for the provided package.
   * @throws PackageManager.NameNotFoundException PackageManager can't find the given package name
   */
  @ResultIgnorabilityUnspecified
  public PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getPackageInfo(packageName, flags);
  }

  /**
   * When the caller is this app's own uid, the answer comes from AppInstallChecker instead of
   * PackageManager. Other callers are looked up by uid name, which is only possible on Oreo and
   * later; earlier versions return false. A uid with no name also returns false.
   */
  public boolean isCallerInstantApp() {
    if (Binder.getCallingUid() == Process.myUid()) {
      return AppInstallChecker.checkAppInstaller(context);
    }
    if (!BuildVersion.isAtLeastOreo()) {
      return false;
    }
    String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
    return packageName != null && context.getPackageManager().isInstantApp(packageName);
  }

  @TargetApi(19)
  public final boolean isPackageOwnedByUid(int uid, String packageName) {
    if (BuildVersion.isAtLeastKitKat()) {

      try {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
          throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
        }
        appOpsManager.checkPackage(uid, packageName);
        return true;
      } catch(SecurityException se) {
        return false;
      }
    }

    String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
    if (packageName == null || packagesForUid == null) {
      return false;
    }

    int arrayLength = packagesForUid.length;
    for (int i = 0; i < arrayLength; i++) {
      if (packageName.equals(packagesForUid[i])) {
        return true;
      }
    }

    return false;
  }
}
