package unnamed

import com.rendania.client.ui.permissions.PermissionPrompt

/**
 * Order and duplicates follow getAllPermissions; nothing is filtered or sorted.
 */
fun PermissionPrompt.toNameArray(): Array<String> =
 getAllPermissions().map { it.permission }.toTypedArray()
