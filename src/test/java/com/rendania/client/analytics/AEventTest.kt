/*
 * Builds typed analytics events and checks each one's name, target and property map, including how
 * values are converted and how shared gift properties are picked up. The third test depends on
 * state AEvent keeps between calls.
 */
package com.rendania.client.analytics

import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Typed events: their name, target and the properties they send. */
class AEventTest {
    @Test
    fun bulkSelectEventSendsItsKnownPropsUnderTheirNames() {
        val frame = UUID.randomUUID()
        // frameTotal is passed as null and is absent from the expected map, which holds only the
        // other three values.
        val event = AEvent.BulkSelect.Include(BulkSelectProps(AContext.Album, frame, frameTotal = null, selected = 3))

        assertEquals("BulkSelect: Include", event.name)
        assertEquals(ATarget.UXEvent, event.target)
        assertEquals(mapOf("context" to "Album", "frameId" to frame.toString(), "selected" to 3), event.properties)
    }

    @Test
    fun valuesThatAreNotJsonPrimitivesAreSentAsText() {
        val invite = AEvent.Members.Invite(AEvent.Members.Params("settings", 2, listOf("+1555", "+1666"), false))

        // The phone list is sent as its toString text, while the Int count stays a number.
        assertEquals("[+1555, +1666]", invite.properties!!["invite_phone_numbers"])
        assertEquals(2, invite.properties!!["count"])
        // a null value keeps its key
        val offline = AEvent.Offline.View(authenticated = true, badConnection = false, errorMessage = null, errorCode = null)
        // The errorMessage argument appears under the key error.
        assertEquals(setOf("authenticated", "badConnection", "error", "errorCode"), offline.properties!!.keys)
        assertEquals(ATarget.UXAndTechEvent, AEvent.Transcode.NotAVideo("/a.mp4").target)
    }

    @Test
    fun giftEventsReadTheCommonGiftPropertiesWhenBuilt() {
        // Gift events copy these values when constructed, so before still holds home after the
        // second call switches to checklist; isExistingGift false shows up as is_brand_new true.
        AEvent.setCommonGiftEventProperties("home", isExistingGift = false, hasKnownSerial = true)
        val before = AEvent.AddGiftPhotos.PrepareTapped()
        AEvent.setCommonGiftEventProperties("checklist", isExistingGift = true, hasKnownSerial = false)
        val after = AEvent.EnterGiftMessage.SkipTapped()

        assertEquals(
            mapOf("analytics_source" to "home", "is_brand_new" to true, "gift_type" to "frame_with_known_serial", "action" to "prepare"),
            before.properties,
        )
        assertEquals("checklist", after.properties!!["analytics_source"])
        assertEquals("virtual_frame", after.properties!!["gift_type"])
        assertFalse(after.properties!!["is_brand_new"] as Boolean)
    }
}
