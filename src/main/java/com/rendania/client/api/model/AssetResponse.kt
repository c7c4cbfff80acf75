/*
 * Response body that holds a single Asset under the key asset.
 */
package com.rendania.client.api.model

import com.rendania.frame.model.Asset

data class AssetResponse(val asset: Asset)
