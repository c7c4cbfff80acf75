package unnamed

import com.rendania.client.ui.permissions.PermissionPrompt

/**
 * Order and duplicates follow allPermissions; nothing is filtered or sorted.
 */
fun PermissionPrompt.toNameArray(): Array<String> =
 allPermissions.map { it.osPermission }.toTypedArray()
