package com.rendania.client.analytics

/**
 * An A/B test as analytics sees it: the test's name and the variant this install is in.
 */
abstract class ABTestAnalyticsVariant(val name: String, var variant: Variant) {
    interface Variant {
        val value: String
    }
}
