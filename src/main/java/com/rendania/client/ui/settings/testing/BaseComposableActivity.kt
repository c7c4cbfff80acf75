package com.rendania.client.ui.settings.testing

import com.rendania.client.ui.AuraActivity

/**
 * Base of screens drawn with Compose: they set their content in initContent, once the account and
 * app state checks of AuraActivity have passed.
 */
abstract class BaseComposableActivity : AuraActivity()
