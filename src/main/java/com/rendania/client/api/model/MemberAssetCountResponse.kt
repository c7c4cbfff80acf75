/*
 * Gives FrameAPI.MemberAssetCountResponse a shorter name within the model package.
 */
package com.rendania.client.api.model

import com.rendania.client.api.FrameAPI

typealias MemberAssetCountResponse = FrameAPI.MemberAssetCountResponse
