package com.rendania.client.analytics

import org.json.JSONObject
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

sealed class AEvent(
    category: String,
    val name: String,
    target: ATarget,
    private val properties: Map<String, Any?>? = null,
) {

    sealed class Position(eventName: String, properties: Map<String, Any?>) :
        AEvent("Position", eventName, ATarget.UXEvent, properties) {

        companion object {
            private fun propertiesOf(props: PositionProps): Map<String, Any?> {
                // Every property of PositionProps becomes a key with the property's name, so
                // adding or renaming one there changes the data of all Position events. Properties
                // whose value is null are dropped, so their keys are left out rather than sent as
                // null.
                return PositionProps::class.memberProperties.associate { prop ->
                    prop.isAccessible = true
                    prop.name to prop.get(props)
                }.filterValues { it != null }.toMutableMap<String, Any?>().also { result ->
                    // Values that are not plain JSON types are sent as their text form
                    result.map { (key, value) ->
                        if (
                            value !is Number &&
                            value !is String &&
                            value !is Boolean &&
                            value !is JSONObject
                        ) {
                            // For example, a list holding "a" and "b" is sent as the text "[a,
                            // b]".
                            result[key] = value.toString()
                        }
                    }
                }
            }
        }

        class Start(props: PositionProps) : Position("Start", propertiesOf(props))

        class View(props: PositionProps) : Position("View", propertiesOf(props))

        class SwitchCropAspect(props: PositionProps) :
            Position("SwitchCropAspect", propertiesOf(props))

        class RotateCCW(props: PositionProps) : Position("RotateCCW", propertiesOf(props))
    }

    sealed class PrivacyPolicy(eventName: String, properties: Map<String, Any?>? = null) :
        AEvent("PrivacyPolicyUpdate", eventName, ATarget.UXEvent, properties) {
        class View(policyVersion: String) :
            PrivacyPolicy("View", mapOf(
                "policy_version" to policyVersion
            ))

        class Dismiss(policyVersion: String, usingButton: Boolean) :
            PrivacyPolicy("Dismiss", mapOf(
                "policy_version" to policyVersion,
                "action" to if (usingButton) "button" else "tap_outside"
            ))
    }

    sealed class Promo(eventName: String, props: Map<String, Any?>? = null) :
        AEvent("Promo", eventName, ATarget.UXEvent, props) {
        data class View(val campaign: String, val placement: Placement) :
            Promo("View", mapOf(
                "promo_campaign" to campaign,
                "promo_placement" to placement.value
            ))

        data class Clicked(val campaign: String, val placement: Placement) :
            Promo("Clicked", mapOf(
                "promo_campaign" to campaign,
                "promo_placement" to placement.value
            ))

        data class Hide(val campaign: String) :
            Promo("Hide", mapOf("promo_campaign" to campaign))

        data class ShowOverflow(val campaign: String) :
            Promo("ShowOverflow", mapOf("promo_campaign" to campaign))

        /**
         * The overflow event names are hyphenated ("Overflow-Why"), unlike the class names, so
         * renaming a class leaves the sent name unchanged.
         */
        data class OverflowWhy(val campaign: String) :
            Promo("Overflow-Why", mapOf("promo_campaign" to campaign))

        data class OverflowTerms(val campaign: String) :
            Promo("Overflow-Terms", mapOf("promo_campaign" to campaign))

        data class OverflowOptOut(val campaign: String) :
            Promo("Overflow-OptOut", mapOf("promo_campaign" to campaign))

        data class OverflowCancel(val campaign: String) :
            Promo("Overflow-Cancel", mapOf("promo_campaign" to campaign))

        /**
         * The value string, not the constant name, goes into promo_placement, so constants can be
         * renamed without changing the sent data.
         */
        enum class Placement(val value: String) {
            Activity("activity"),
            NewFrame("new_frame"),
        }
    }

    sealed class RecommendationList(eventName: String) :
        AEvent("RecommendationList", eventName, ATarget.UXEvent) {
        class List() : RecommendationList("")

        class ListClose : RecommendationList("Close")

        class ListEmptyClose : RecommendationList("EmptyClose")
    }

    sealed class RecommendationPhotoPicker(eventName: String, props: Map<String, Any?>? = null) :
        AEvent("PhotoPicker", eventName, ATarget.UXEvent, props) {
        class PhotoPickerView():
            Recommendations("View",
                mapOf("collectionType" to "RecommendedAssets")
            )
    }

}
