/*
 * Secondary-action guard whose isAllowed returns true on every call.
 */
package com.rendania.client.ui.asset_detail

import unnamed.InformationalDialogFragment

class ConsumingBackHandler: InformationalDialogFragment.SecondaryActionGuard {
    override fun isAllowed(): Boolean = true
}
