package com.rendania.client.analytics

/**
 * Where a typed event is sent. UX events go to the product tools (Mixpanel and Firebase), tech
 * events to the S3 analytics log, and the mixed targets to both; a "quiet" UX event reaches
 * Mixpanel but stays out of Firebase.
 */
enum class ATarget(
    val sendToMixpanel: Boolean,
    val sendToFirebase: Boolean,
    val sendToS3Athena: Boolean,
) {
    UXEvent(sendToMixpanel = true, sendToFirebase = true, sendToS3Athena = false),
    TechEvent(sendToMixpanel = false, sendToFirebase = false, sendToS3Athena = true),
    UXAndTechEvent(sendToMixpanel = true, sendToFirebase = true, sendToS3Athena = true),
    TechAndQuietUXEvent(sendToMixpanel = true, sendToFirebase = false, sendToS3Athena = true),
}
