package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.CheckResult
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.rendania.client.ui.permissions.Permission2
import com.rendania.client.ui.permissions.PermissionPrompt
import java.util.concurrent.TimeUnit

/**
 * Grant state is read from the system on every call. Asked-before data lives in a private
 * preferences file named per permission, "permission-<name>".
 */
class PermissionStore( private val context : Context ) {

  /**
   * Determines whether or not a specific permission is granted.
   */
  val Permission2.isGranted : Boolean
    get() = isPermissionGranted( osPermission )

  /**
   * Determines whether or not a permission is granted to the app.
   */
  @CheckResult
  fun isPermissionGranted( permission : String ) =
    ContextCompat.checkSelfPermission( context, permission ) == PackageManager.PERMISSION_GRANTED

  /**
   * Determines whether or not all permissions associated with a specific use case are granted,
   * also considering alternative permissions.
   */
  fun PermissionPrompt.isGranted() = isGranted( true )

  /**
   * Determines whether or not all permissions associated with a specific use case are granted.
   *
   * @param considerAlternativePermissions Whether to also check for alternative permission grants
   *
   * @return Permission grant status
   */
  fun PermissionPrompt.isGranted(
    considerAlternativePermissions: Boolean
  ) = requiredPermissions.all { it.isGranted }
    || (considerAlternativePermissions
    && ( alternativePermissions.isNotEmpty() )
    && alternativePermissions.all { it.isGranted })

  /**
   * The use case's permissions are granted, alternatives counting.
   */
  fun isUseCaseGranted( prompt : PermissionPrompt ) = prompt.isGranted()

  /**
   * Some permission the use case needs is not granted, alternatives counting.
   */
  fun isUseCaseMissing( prompt : PermissionPrompt ) = !prompt.isGranted()

  fun isUseCaseSatisfied( prompt : PermissionPrompt, considerAlternativePermissions : Boolean ) =
    prompt.isGranted( considerAlternativePermissions )

  /**
   * Determines which of the required/optional permission has been granted
   */
  fun PermissionPrompt.getGrantedPermissions() =
    allPermissions.filter { it.isGranted }

  /**
   * Determines which of the required/optional permission has been denied
   */
  fun PermissionPrompt.getDeniedPermissions() =
    allPermissions.filter { !it.isGranted }

  /**
   * Gets a list of permissions that have been permanently denied.
   *
   * @return A list of permanently denied permissions
   */
  fun getPermanentlyDeniedPermissions(
    activity : Activity,
    useCase : PermissionPrompt
  ) = useCase.allPermissions.filter {
    // Requires all three conditions: not granted, asked before, and no rationale to show. A
    // permission never asked for is therefore excluded.
    isPermanentlyDenied( activity, it )
  }

  /**
   * Determines whether or not a specific permission is permanently denied.
   */
  fun isPermanentlyDenied(
    activity : Activity,
    permission : Permission2
  ) =
    !permission.isGranted
      && permission.osPermission.wasAskedBefore
      && !activity.shouldShowRequestPermissionRationale( permission.osPermission )

  /**
   * Retrieves whether or not a permission has been asked for previously.
   */
  val String.wasAskedBefore : Boolean
    get() = context
      .getSharedPreferences( "permission-$this", Context.MODE_PRIVATE )
      .getBoolean( "askedBefore", false )


  /**
   * Marks a permission as asked or not previously.
   */
  fun String.setAskedBefore( asked : Boolean = true ) = context
    .getSharedPreferences( "permission-$this", Context.MODE_PRIVATE ).edit {
      // The time is stored on every call, even when [asked] is false, and wasAskedRecently reads
      // only this time.
      putBoolean( "askedBefore", asked )
      putLong( "askedBeforeTime", System.currentTimeMillis() )
    }

  /**
   * Retrieves when a permission was last asked for, or -1 if it never was.
   */
  fun String.getAskedBeforeTime() : Long = context
    .getSharedPreferences( "permission-$this", Context.MODE_PRIVATE )
    .getLong( "askedBeforeTime", -1 )

  /**
   * Marks all permissions of a use case as asked.
   */
  fun PermissionPrompt.markPermissionsAsked() {
    // Each call stamps its own current time, so permissions in one prompt may differ by a few
    // milliseconds.
    allPermissions.forEach {
      it.osPermission.setAskedBefore()
    }
  }

  /**
   * Whether any permission of the use case was asked for recently.
   */
  val PermissionPrompt.hasRecentlyAskedPermission : Boolean
    get() = allPermissions.any {
      it.osPermission.wasAskedRecently
    }

  /**
   * Whether the permission was asked for within the last 45 days.
   */
  val String.wasAskedRecently : Boolean
    get() {
      // A result of -1 means no time was ever stored for this permission.
      val time = getAskedBeforeTime()

      if( time == -1L )
        return false

      // For example, a permission asked 44 days ago gives true, while one asked exactly 45 days
      // ago (3,888,000,000 ms) gives false.
      return System.currentTimeMillis() - time < TimeUnit.DAYS.toMillis( 45 )
    }

  /**
   * Uses isGranted(true). An empty required list counts as granted, but an empty alternative list
   * never grants on its own.
   */
  fun PermissionPrompt.isMissing() = !isGranted()
}
