/*
 * Checks two backend result parsers against JSON bodies built by hand. GetFramesResult.parse
 * should yield frames with their owner, contributors, pending tokens and gift frames.
 * HelpArticlesResult.getArticles should fall back from a context's list to the general list, and
 * before any parse to the static defaults. Config is initialised before each test.
 */
package com.rendania.client.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.rendania.client.model.results.GetFramesResult;
import com.rendania.client.model.results.HelpArticlesResult;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.Config;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BackendResultsParsingTest {
    /**
     * The ids are fixed so that parsed ids can be compared through UUID.fromString.
     */
    private static final String FRAME_ID = "5f0c3a52-6f4e-4c55-9a53-0b1c2d3e4f50";
    private static final String OWNER_ID = "0a1b2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d";
    private static final String MEMBER_ID = "11111111-2222-4333-8444-555555555555";

    @Before
    public void setUp() {
        Config.getInstance().init(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void framesResponseBecomesFramesWithOwnerMembersAndTokens() throws Exception {
        // Each frames entry wraps its frame under a frame key, with the owner under user and the
        // members under contributors. The body has no promo key.
        JSONObject body = new JSONObject("{"
                + "\"frames\":[{\"frame\":{\"id\":\"" + FRAME_ID + "\",\"name\":\"Kitchen\","
                + "\"user\":{\"id\":\"" + OWNER_ID + "\",\"name\":\"Ann\",\"email\":\"ann@example.com\"},"
                + "\"contributors\":[{\"id\":\"" + MEMBER_ID + "\",\"name\":\"Bo\",\"email\":\"bo@example.com\"}]}}],"
                + "\"user_pending_tokens\":[\"tok-1\",\"tok-2\"],"
                + "\"gift_frames\":[{\"id\":\"" + UUID.randomUUID() + "\",\"name\":\"Gift\"}]}");

        GetFramesResult result = new GetFramesResult();
        result.parse(body);

        // One entry in frames yields one Frame.
        assertEquals(1, result.getFrameList().size());
        Frame frame = result.getFrameList().get(0);
        assertEquals(UUID.fromString(FRAME_ID), frame.getId());
        assertEquals("Kitchen", frame.getName());
        assertEquals("ann@example.com", frame.getOwner().getEmail());
        assertEquals(1, frame.getContributors().size());
        assertEquals("Bo", frame.getContributors().get(0).getName());
        // Pending tokens keep their order: two in the body, the second one last.
        assertEquals(2, result.getContributorTokens().size());
        assertEquals("tok-2", result.getContributorTokens().get(1));
        assertEquals("Gift", result.getGiftFrameList().get(0).getName());
        // The body has no promo key, so the promo stays null.
        assertNull(result.getPromo());
    }

    @Test
    public void helpArticlesFallBackFromContextToGeneralToDefaults() throws Exception {
        HelpArticlesResult result = new HelpArticlesResult();
        // The comparison uses ==, so before parsing getArticles must return the defaultArticles
        // list object itself, not an equal copy.
        assertTrue(result.getArticles(null) == HelpArticlesResult.defaultArticles);

        // One general article; contextual articles exist only for privacy.
        result.parse(new JSONObject("{\"articles\":[{\"title\":\"Wi-Fi\",\"url\":\"https://help.example/wifi\"}],"
                + "\"contextual_articles\":{\"privacy\":[{\"title\":\"Privacy\",\"url\":\"https://help.example/p\"}]}}"));

        // privacy is a key in contextual_articles, so its own list is returned.
        assertEquals("Privacy", result.getArticles("privacy").get(0).getTitle());
        // No gifting articles: the general list stands in.
        assertEquals("https://help.example/wifi", result.getArticles("gifting").get(0).getUrl());
        // A null context now gives the parsed general list of one article instead of the defaults.
        assertEquals(1, result.getArticles(null).size());
    }
}
