package com.rendania.client.ui.permissions

/** Outcome of one permission prompt. */
enum class PermissionPromptResult { Granted, NotGranted }
