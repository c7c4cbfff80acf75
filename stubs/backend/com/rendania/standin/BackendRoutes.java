// Stands in for the app's backend: the /v5 endpoints the app calls (accounts, frames, members,
// gifts and orders, assets, playlists and sources, activities, notifications, people, text to
// frame, support), kept in memory by BackendStandIn.
package com.rendania.standin;

import static com.rendania.standin.BackendStandIn.arr;
import static com.rendania.standin.BackendStandIn.bool;
import static com.rendania.standin.BackendStandIn.id;
import static com.rendania.standin.BackendStandIn.merge;
import static com.rendania.standin.BackendStandIn.need;
import static com.rendania.standin.BackendStandIn.newId;
import static com.rendania.standin.BackendStandIn.now;
import static com.rendania.standin.BackendStandIn.obj;
import static com.rendania.standin.BackendStandIn.page;
import static com.rendania.standin.BackendStandIn.refuse;
import static com.rendania.standin.BackendStandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.rendania.standin.BackendStandIn.Req;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class BackendRoutes {

    static final String[] FRAME_FIELDS = {"name", "wifi_network", "forced_wifi", "orientation", "matting_color",
            "trim_color", "letterbox_style", "hw_serial", "time_zone", "locale", "brightness", "auto_brightness",
            "volume", "shuffle", "slideshow_interval", "slideshow_auto", "sort_mode", "live_photos_on", "gestures_on",
            "comments_on_frame", "scheduled_display_sleep", "scheduled_display_on_at", "scheduled_display_off_at",
            "portrait_pairing_off", "display_aspect_ratio", "cold_boot_at", "pitch", "hw_model", "hw_product",
            "hw_android_version", "software_version", "build_version", "description", "sense_motion", "features"};
    static final String[] ASSET_FIELDS = {"local_identifier", "taken_at", "taken_at_granularity", "width", "height",
            "type", "file_name", "video_file_name", "md5_hash", "duration", "caption", "location_name", "source_id",
            "created_at_on_client", "exif_orientation", "rotation_cw", "user_portrait_rect", "user_landscape_rect",
            "user_portrait_4_5_rect", "user_landscape_16_10_rect", "video_clip_start"};
    static final Set<String> REACTIONS = Set.of("love", "wow", "thanks", "hugs_and_kisses", "family_hugs",
            "be_there_in_spirit", "make_a_wish", "welcome");

    final BackendStandIn b;
    final Random random = new Random();
    final Map<String, JsonObject> frames = new LinkedHashMap<>();
    final Map<String, Set<String>> members = new HashMap<>();
    final Map<String, Map<String, JsonObject>> frameAssets = new HashMap<>();
    final Map<String, JsonObject> invites = new LinkedHashMap<>();
    final Map<String, JsonObject> gifts = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> orderItems = new LinkedHashMap<>();
    final Map<String, JsonObject> assets = new LinkedHashMap<>();
    final Map<String, JsonObject> attachments = new LinkedHashMap<>();
    final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    final Map<String, JsonObject> sources = new LinkedHashMap<>();
    final Map<String, JsonObject> activities = new LinkedHashMap<>();
    final Map<String, List<String>> activityAssets = new HashMap<>();
    final Map<String, JsonObject> comments = new LinkedHashMap<>();
    final Map<String, JsonObject> notifications = new LinkedHashMap<>();
    final Map<String, JsonObject> notificationSettings = new HashMap<>();
    final Map<String, JsonObject> people = new LinkedHashMap<>();
    final Map<String, JsonObject> faces = new LinkedHashMap<>();
    final Map<String, JsonObject> installations = new LinkedHashMap<>();
    final Map<String, JsonObject> texters = new LinkedHashMap<>();
    final Map<String, JsonObject> phoneNumbers = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, byte[]> photoFiles = new HashMap<>();

    private BackendRoutes(BackendStandIn backend) {
        b = backend;
    }

    static void register(BackendStandIn b) {
        BackendRoutes s = new BackendRoutes(b);
        b.data = s;
        s.accounts();
        s.frames();
        s.membersAndGifts();
        s.content();
        s.social();
        s.storage();
    }

    // ---------------------------------------------------------------- accounts

    JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.addProperty("confirmed_email", str(u, "email"));
        return o;
    }

    /** The signed-in user as the app stores it: with the token of the session that asked. */
    JsonObject sessionUser(Req r) {
        JsonObject o = userOut(r.user);
        o.addProperty("auth_token", r.token);
        return o;
    }

    JsonObject publicUser(String userId) {
        JsonObject u = b.users.get(userId);
        if (u == null) return obj("id", userId, "name", "Former member");
        return obj("id", userId, "name", str(u, "name"), "email", str(u, "email"), "avatar_file_name", str(u, "avatar_file_name"));
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : b.users.values()) {
            if (email != null && email.equalsIgnoreCase(str(u, "email"))) return u;
        }
        return null;
    }

    JsonObject signedIn(JsonObject u) {
        JsonObject o = userOut(u);
        o.addProperty("auth_token", b.newSession(id(u)));
        return obj("result", obj("current_user", o));
    }

    void accounts() {
        b.on("POST", "/v5/login", false, r -> {
            JsonObject creds = r.body.has("user") ? r.body.getAsJsonObject("user") : r.body;
            JsonObject u = userByEmail(str(creds, "email"));
            if (u == null || !b.passwords.get(id(u)).equals(str(creds, "password"))) {
                throw refuse(475, "Invalid email or password.");
            }
            return signedIn(u);
        });
        b.on("POST", "/v5/account/register", false, r -> {
            JsonObject in = r.body.has("user") ? r.body.getAsJsonObject("user") : r.body;
            String email = str(in, "email");
            String password = str(in, "password");
            if (email == null || !email.contains("@")) throw refuse(422, "Email is invalid");
            if (password == null || password.length() < 4) throw refuse(422, "Password is too short");
            if (userByEmail(email) != null) throw refuse(422, "Email has already been taken");
            JsonObject u = obj("id", newId(), "email", email, "name", str(in, "name"), "created_at", now(),
                    "smart_suggestions_off", bool(in, "smart_suggestions_off"),
                    "add_to_email_list", bool(in, "add_to_email_list"), "features", new JsonArray());
            b.users.put(id(u), u);
            b.passwords.put(id(u), password);
            return signedIn(u);
        });
        b.on("POST", "/v5/account/password_reset", false, r -> {
            String email = r.p("email");
            if (email == null && r.body.has("user")) email = str(r.body.getAsJsonObject("user"), "email");
            if (userByEmail(email) == null) throw refuse(422, "We could not find an account with that email.");
            b.outbox.add("mail:" + email + ":password_reset");
            return obj("success", true);
        });
        b.on("GET", "/v5/account/current", true, r -> obj("result", obj("current_user", sessionUser(r))));
        b.on("POST", "/v5/account/update", true, r -> {
            JsonObject in = r.body.has("user") ? r.body.getAsJsonObject("user") : r.body;
            String email = str(in, "email");
            if (email != null && !email.equalsIgnoreCase(str(r.user, "email"))) {
                if (userByEmail(email) != null) throw refuse(422, "Email has already been taken");
                r.user.addProperty("email", email);
            }
            merge(r.user, in, "name", "smart_suggestions_off", "smart_albums_off", "analytics_optout",
                    "avatar_file_name", "locale", "thanks_launched");
            String password = str(in, "password");
            if (password != null) {
                if (password.length() < 4) throw refuse(422, "Password is too short");
                b.passwords.put(id(r.user), password);
                b.rotateSessions(id(r.user));
            }
            return obj("result", obj("current_user", sessionUser(r)));
        });
        b.on("POST", "/v5/account/resend_verification_email", true, r -> {
            b.outbox.add("mail:" + str(r.user, "email") + ":verify");
            return obj("user", userOut(r.user));
        });
        b.on("POST", "/v5/account/add_email_to_mailchimp", true, r -> {
            r.user.addProperty("add_to_email_list", true);
            return new JsonObject();
        });
        b.on("POST", "/v5/account/never_prompt_for_app_review", true, r -> {
            r.user.addProperty("eligible_for_app_review_prompt", false);
            return new JsonObject();
        });
        b.on("POST", "/v5/account/in_app_promo_opt_out", true, r -> {
            r.user.addProperty("in_app_promo_opt_out", true);
            return new JsonObject();
        });
        b.on("DELETE", "/v5/logout", true, r -> {
            b.sessions.remove(r.token);
            return obj("result", obj("success", true));
        });
        b.on("DELETE", "/v5/account/delete", true, r -> {
            String uid = id(r.user);
            b.sessions.values().removeIf(uid::equals);
            b.users.remove(uid);
            frames.values().removeIf(f -> uid.equals(str(f, "user_id")));
            members.values().forEach(m -> m.remove(uid));
            return new JsonObject();
        });
        b.on("PUT", "/v5/installations/create", true, r -> {
            JsonObject in = r.body.has("installation") ? r.body.getAsJsonObject("installation") : r.body;
            JsonObject inst = null;
            for (JsonObject i : installations.values()) {
                if (str(in, "device_token") != null && str(in, "device_token").equals(str(i, "device_token"))) inst = i;
            }
            if (inst == null) {
                inst = obj("id", newId(), "created_at", now());
                installations.put(id(inst), inst);
            }
            for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                if (!e.getKey().equals("id")) inst.add(e.getKey(), e.getValue());
            }
            inst.addProperty("user_id", id(r.user));
            return obj("installation", inst);
        });
        b.on("GET", "/v5/support/popular_articles", true, r -> {
            JsonObject setup = obj("id", 1, "title", "Setting up your frame", "url", b.baseUrl() + "help/1");
            JsonObject gifting = obj("id", 2, "title", "Giving a frame as a gift", "url", b.baseUrl() + "help/2");
            JsonObject privacy = obj("id", 3, "title", "Who can see my photos", "url", b.baseUrl() + "help/3");
            return obj("articles", arr(List.of(setup, gifting, privacy)), "contextual_articles",
                    obj("gifting", arr(List.of(gifting)), "privacy", arr(List.of(privacy))));
        });
    }

    // ---------------------------------------------------------------- frames

    Set<String> membersOf(String frameId) {
        return members.computeIfAbsent(frameId, k -> new LinkedHashSet<>());
    }

    boolean isMember(JsonObject user, JsonObject frame) {
        return id(user).equals(str(frame, "user_id")) || membersOf(id(frame)).contains(id(user));
    }

    /** A frame the signed-in user owns or belongs to; any other id is unknown to them. */
    JsonObject frameFor(Req r, String frameId) {
        JsonObject f = need(frames, frameId);
        if (!isMember(r.user, f)) throw refuse(404, "Not found");
        return f;
    }

    Map<String, JsonObject> settingsOf(String frameId) {
        return frameAssets.computeIfAbsent(frameId, k -> new LinkedHashMap<>());
    }

    List<JsonObject> selectedAssets(String frameId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : settingsOf(frameId).values()) {
            if (bool(s, "selected") && assets.containsKey(str(s, "asset_id"))) out.add(assets.get(str(s, "asset_id")));
        }
        return out;
    }

    JsonObject frameOut(JsonObject f, boolean withRecent) {
        String fid = id(f);
        JsonObject o = f.deepCopy();
        o.remove("child_album_ids");
        o.add("user", publicUser(str(f, "user_id")));
        List<JsonObject> contributors = new ArrayList<>();
        for (String uid : membersOf(fid)) contributors.add(publicUser(uid));
        o.add("contributors", arr(contributors));
        List<JsonObject> pending = new ArrayList<>();
        for (JsonObject t : invites.values()) {
            if (!fid.equals(str(t, "frame_id"))) continue;
            // the secret token travels only in the invite link; the app reads this key as the object's wrapper
            JsonObject shown = t.deepCopy();
            shown.remove("contributor_token");
            // an invite has no id of its own in the app's model (ContributorToken.getId throws)
            shown.remove("id");
            pending.add(shown);
        }
        o.add("contributor_tokens", arr(pending));
        List<JsonObject> selected = selectedAssets(fid);
        o.addProperty("num_assets", selected.size());
        List<JsonObject> lists = new ArrayList<>();
        for (JsonObject p : playlists.values()) {
            if (p.getAsJsonArray("frame_ids").contains(new JsonPrimitive(fid))) lists.add(p);
        }
        o.add("playlists", arr(lists));
        List<JsonObject> children = new ArrayList<>();
        if (f.has("child_album_ids")) {
            for (JsonElement c : f.getAsJsonArray("child_album_ids")) {
                JsonObject child = frames.get(c.getAsString());
                if (child != null) children.add(obj("id", id(child), "name", str(child, "name"), "shared_album", true));
            }
        }
        o.add("child_albums", arr(children));
        for (JsonObject g : gifts.values()) {
            if (fid.equals(str(g, "frame_id"))) o.add("frame_gift", g);
        }
        if (withRecent) {
            o.add("recent_assets", arr(selected.subList(Math.max(0, selected.size() - 10), selected.size())));
        }
        return o;
    }

    JsonObject frameResult(JsonObject f) {
        return obj("frame", frameOut(f, false));
    }

    JsonObject newFrame(String frameId, JsonObject owner) {
        JsonObject f = obj("id", frameId == null ? newId() : frameId, "user_id", id(owner), "created_at", now(),
                "letterbox_style", "black", "forced_wifi_state", null);
        frames.put(id(f), f);
        return f;
    }

    void deleteFrame(String frameId) {
        frames.remove(frameId);
        members.remove(frameId);
        frameAssets.remove(frameId);
        invites.values().removeIf(t -> frameId.equals(str(t, "frame_id")));
    }

    void frames() {
        b.on("GET", "/v5/frames", true, r -> {
            List<JsonObject> mine = new ArrayList<>();
            List<JsonObject> giftFrames = new ArrayList<>();
            for (JsonObject f : frames.values()) {
                if (!isMember(r.user, f)) continue;
                // A gift the user is preparing is one of their frames; gift_frames names them again.
                JsonObject out = frameOut(f, "true".equals(r.p("include_recent_assets")));
                mine.add(out);
                if (f.has("gift_frame")) giftFrames.add(out);
            }
            return obj("frames", arr(mine), "gift_frames", arr(giftFrames), "user_pending_tokens", new JsonArray(), "promo", null);
        });
        b.on("POST", "/v5/frames", true, r -> {
            JsonObject in = r.body.has("frame") ? r.body.getAsJsonObject("frame") : r.body;
            String frameId = str(in, "id");
            JsonObject f = frameId == null ? null : frames.get(frameId);
            if (f != null && !id(r.user).equals(str(f, "user_id"))) throw refuse(422, "This frame is registered to another account.");
            if (f == null) f = newFrame(frameId, r.user);
            merge(f, in, FRAME_FIELDS);
            // A frame given the Wi-Fi it is to join (the gift's recipient's) waits to come online there.
            if (bool(r.body, "forced_wifi")) f.addProperty("forced_wifi_state", "forced_wifi_waiting");
            JsonObject applied = null;
            String giftId = str(r.body, "apply_frame_gift_id");
            if (giftId != null && bool(r.body, "skip_gift_delivery")) prepareGift(r, f, need(gifts, giftId));
            else if (giftId != null) applied = applyGift(r, f, need(gifts, giftId));
            return obj("frame", frameOut(f, false), "did_apply_rma", false, "applied_frame_gift", applied);
        });
        b.on("GET", "/v5/frames/{id}", true, r -> obj("frame", frameOut(frameFor(r, r.g(1)), "true".equals(r.p("include_recent_assets")))));
        b.on("PUT", "/v5/frames/{id}", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            JsonObject in = r.body.has("frame") ? r.body.getAsJsonObject("frame") : r.body;
            merge(f, in, FRAME_FIELDS);
            return frameResult(f);
        });
        b.on("DELETE", "/v5/frames/{id}", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            if (!id(r.user).equals(str(f, "user_id"))) throw refuse(403, "Only the frame's owner can remove it.");
            JsonObject out = frameResult(f);
            deleteFrame(id(f));
            return out;
        });
        b.on("GET", "/v5/frames/{id}/registration_gift_and_rma_status", true, r -> {
            JsonObject f = frames.get(r.g(1));
            boolean pendingGift = false;
            for (JsonObject g : gifts.values()) {
                String serial = str(g, "order_item_fulfilled_hw_serial");
                if (serial != null && serial.equals(r.p("hw_serial")) && str(g, "claimed_frame_id") == null) pendingGift = true;
            }
            return obj("registered", f != null, "deleted", false, "frame_member", f != null && isMember(r.user, f),
                    "member_count", f == null ? 0 : membersOf(id(f)).size() + 1,
                    "photo_count", f == null ? 0 : selectedAssets(id(f)).size(), "has_pending_gift", pendingGift,
                    "has_pending_gift_message", false, "forced_wifi_state", f == null ? null : f.get("forced_wifi_state"),
                    "applicable_rma", null);
        });
        b.on("POST", "/v5/frames/{id}/reconfigure", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            f.addProperty("forced_wifi_reconfiguring", true);
            return frameResult(f);
        });
        b.on("POST", "/v5/frames/{id}/cancel_reconfigure", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            f.addProperty("forced_wifi_reconfiguring", false);
            return frameResult(f);
        });
        b.on("POST", "/v5/frames/{id}/update_forced_wifi_state", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            merge(f, r.body, "forced_wifi_state", "wifi_network");
            return frameResult(f);
        });
        b.on("POST", "/v5/frames/{id}/setup_sqs", true, r -> obj("queue_url", b.baseUrl() + "queues/" + id(frameFor(r, r.g(1)))));
        b.on("POST", "/v5/frames/{id}/resort", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            f.addProperty("sort_mode", r.p("mode"));
            return new JsonObject();
        });
        b.on("POST", "/v5/frames/{id}/goto", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            JsonObject a = need(assets, r.p("asset_id"));
            if (!settingsOf(id(f)).containsKey(id(a))) throw refuse(404, "Not found");
            if (bool(r.body, "select_asset")) settingsOf(id(f)).get(id(a)).addProperty("selected", true);
            f.add("last_asset", a);
            // what the frame shows now, as its feed item
            f.add("last_feed_item", obj("assets", arr(java.util.Collections.singletonList(a))));
            return command(f, "goto", r);
        });
        b.on("GET", "/v5/frames/{id}/log_preflight", false, r -> {
            String key = newId();
            uploads.put(key, null);
            return obj("ok_to_log", true, "presigned_url", b.baseUrl() + "uploads/" + key + "?md5=" + r.p("md5"));
        });
        b.on("PUT", "/uploads/{id}", false, r -> {
            if (!uploads.containsKey(r.g(1))) throw refuse(403, "Upload URL is not valid");
            uploads.put(r.g(1), r.raw);
            return new JsonObject();
        });
        b.on("GET", "/v5/frames/{id}/assets", true, r -> assetPage(r, frameFor(r, r.g(1))));
        b.on("POST", "/v5/frames/{id}/assets", true, r -> assetPage(r, frameFor(r, r.g(1))));
        b.on("POST", "/v5/frames/{id}/select_asset", true, r -> changeAssets(r, "select"));
        b.on("POST", "/v5/frames/{id}/exclude_asset", true, r -> changeAssets(r, "exclude"));
        b.on("POST", "/v5/frames/{id}/remove_asset", true, r -> changeAssets(r, "remove"));
        b.on("POST", "/v5/frames/{id}/add_playlist", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            JsonObject p = r.p("playlist_id") != null ? need(playlists, r.p("playlist_id")) : playlistFor(r);
            JsonArray ids = p.getAsJsonArray("frame_ids");
            if (!ids.contains(new JsonPrimitive(id(f)))) ids.add(id(f));
            return obj("playlist", p);
        });
        b.on("POST", "/v5/frames/{id}/remove_playlist", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            JsonObject p = r.p("playlist_id") != null ? need(playlists, r.p("playlist_id")) : playlistFor(r);
            p.getAsJsonArray("frame_ids").remove(new JsonPrimitive(id(f)));
            if (!bool(r.body, "keep_assets")) {
                for (JsonElement a : p.getAsJsonArray("asset_ids")) settingsOf(id(f)).remove(a.getAsString());
            }
            return new JsonObject();
        });
        b.on("POST", "/v5/frames/create_shared_album", true, r -> {
            JsonObject in = r.body.has("frame") ? r.body.getAsJsonObject("frame") : r.body;
            JsonObject album = newFrame(null, r.user);
            merge(album, in, "name", "description");
            album.addProperty("shared_album", true);
            album.addProperty("frame_type", "shared_album");
            String rep = str(in, "representative_asset_id");
            if (rep != null) album.add("representative_asset", need(assets, rep));
            return obj("frame", frameOut(album, false));
        });
        b.on("POST", "/v5/frames/{id}/select_shared_album", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            JsonObject album = frameFor(r, r.p("shared_album_id"));
            if (!f.has("child_album_ids")) f.add("child_album_ids", new JsonArray());
            f.getAsJsonArray("child_album_ids").add(id(album));
            return new JsonObject();
        });
        b.on("POST", "/v5/frames/{id}/remove_shared_album", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            if (f.has("child_album_ids")) f.getAsJsonArray("child_album_ids").remove(new JsonPrimitive(r.p("shared_album_id")));
            return new JsonObject();
        });
        b.on("GET", "/v5/frames/{id}/invite_suggestions", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            Map<String, Integer> common = new LinkedHashMap<>();
            for (JsonObject other : frames.values()) {
                if (other == f || !isMember(r.user, other)) continue;
                List<String> people = new ArrayList<>(membersOf(id(other)));
                people.add(str(other, "user_id"));
                for (String uid : people) {
                    if (uid.equals(id(r.user)) || isMember(b.users.getOrDefault(uid, obj("id", uid)), f)) continue;
                    common.merge(uid, 1, Integer::sum);
                }
            }
            List<JsonObject> out = new ArrayList<>();
            common.forEach((uid, n) -> {
                JsonObject u = publicUser(uid);
                out.add(obj("user", u, "name", str(u, "name"), "email", str(u, "email"), "frames_in_common", n));
            });
            return obj("invite_suggestions", arr(out));
        });
        b.on("GET", "/v5/frames/{id}/asset_counts", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            JsonObject counts = new JsonObject();
            for (JsonObject a : selectedAssets(id(f))) {
                String uid = str(a, "user_id");
                counts.addProperty(uid, counts.has(uid) ? counts.get(uid).getAsInt() + 1 : 1);
            }
            return obj("user_counts", counts);
        });
        b.on("POST", "/v5/frames/{id}/request_content", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            List<String> to = new ArrayList<>(membersOf(id(f)));
            to.add(str(f, "user_id"));
            String recipient = r.p("user_id");
            if (recipient != null && !to.contains(recipient)) throw refuse(404, "Not found");
            for (String uid : to) {
                if (uid.equals(id(r.user)) || (recipient != null && !recipient.equals(uid))) continue;
                notify(uid, "photo_request", id(f), str(r.user, "name") + ": " + r.p("text"), null, r.user);
            }
            return new JsonObject();
        });
    }

    JsonObject command(JsonObject f, String action, Req r) {
        JsonObject cmd = obj("id", newId(), "action", action, "command_id", r.p("command_id"), "frame_id", id(f),
                "params", r.body, "created_at", now());
        if (!f.has("commands")) f.add("commands", new JsonArray());
        f.getAsJsonArray("commands").add(cmd);
        return cmd;
    }

    /** An asset's attachments (captions), which the app reads from the asset itself. */
    JsonArray attachmentsOf(String assetId) {
        JsonArray out = new JsonArray();
        for (JsonObject att : attachments.values()) {
            if (assetId.equals(str(att, "asset_id"))) out.add(att);
        }
        return out;
    }

    JsonObject assetPage(Req r, JsonObject f) {
        String filter = r.p("filter") == null ? "selected" : r.p("filter");
        String owner = r.p("user_id");
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> settings = new ArrayList<>();
        for (JsonObject s : settingsOf(id(f)).values()) {
            JsonObject a = assets.get(str(s, "asset_id"));
            if (a == null || (owner != null && !owner.equals(str(a, "user_id")))) continue;
            boolean sel = bool(s, "selected");
            if (filter.equals("selected") && !sel || filter.equals("unselected") && sel) continue;
            list.add(a);
            settings.add(s);
        }
        JsonObject out = page(list, r, "assets", 100);
        int from = r.p("cursor") == null || r.p("cursor").isEmpty() ? 0 : Integer.parseInt(r.p("cursor"));
        out.add("asset_settings", arr(settings.subList(Math.min(from, settings.size()),
                Math.min(settings.size(), from + out.getAsJsonArray("assets").size()))));
        return out;
    }

    /** The asset a request item names by id, or by the signed-in user's local identifier (created on first use). */
    JsonObject assetFor(Req r, JsonObject item) {
        String assetId = str(item, "asset_id");
        if (assetId == null) assetId = str(item, "id");
        if (assetId != null) return need(assets, assetId);
        String local = str(item, "asset_local_identifier");
        if (local == null) local = str(item, "local_identifier");
        if (local == null) throw refuse(422, "asset_id or asset_local_identifier is required");
        for (JsonObject a : assets.values()) {
            if (local.equals(str(a, "local_identifier")) && id(r.user).equals(str(a, "user_id"))) return a;
        }
        JsonObject a = obj("id", newId(), "user_id", id(r.user), "user", publicUser(id(r.user)), "local_identifier", local,
                "created_at", now(), "type", "photo");
        assets.put(id(a), a);
        // A picture of a folder the phone reported joins that folder's playlist (and so its frames) when it arrives.
        for (JsonElement e : r.user.has("albums") ? r.user.getAsJsonArray("albums") : new JsonArray()) {
            JsonObject album = e.getAsJsonObject();
            if (!album.has("asset_local_identifiers") || !album.getAsJsonArray("asset_local_identifiers").contains(new JsonPrimitive(local))) continue;
            for (JsonObject p : playlists.values()) {
                if (id(r.user).equals(str(p, "user_id")) && str(album, "local_identifier").equals(str(p, "album_local_identifier"))) {
                    p.getAsJsonArray("asset_ids").add(id(a));
                    p.addProperty("num_assets", p.getAsJsonArray("asset_ids").size());
                }
            }
        }
        return a;
    }

    JsonElement changeAssets(Req r, String change) {
        JsonObject f = frameFor(r, r.g(1));
        Map<String, JsonObject> settings = settingsOf(id(f));
        List<String> added = new ArrayList<>();
        JsonArray items = r.body.has("assets") ? r.body.getAsJsonArray("assets") : new JsonArray();
        for (JsonElement e : items) {
            JsonObject a = assetFor(r, e.getAsJsonObject());
            if (change.equals("remove")) {
                settings.remove(id(a));
                continue;
            }
            JsonObject s = settings.computeIfAbsent(id(a), k -> obj("id", newId(), "asset_id", k, "frame_id", id(f),
                    "created_at", now()));
            boolean wasSelected = bool(s, "selected");
            s.addProperty("selected", change.equals("select"));
            s.addProperty("hidden", change.equals("exclude") && bool(r.body, "hide_from_playlist"));
            s.addProperty("updated_selected_at", now());
            if (change.equals("select") && !wasSelected) added.add(id(a));
        }
        if (!added.isEmpty()) {
            JsonObject act = obj("id", newId(), "type", "photos_added", "frame_id", id(f), "user_id", id(r.user),
                    "user", publicUser(id(r.user)), "created_at", now(), "asset_count", added.size(),
                    "plain_text", str(r.user, "name") + " added " + added.size() + (added.size() == 1 ? " photo" : " photos"),
                    "formatted_text", "<b>" + str(r.user, "name") + "</b> added " + added.size() + (added.size() == 1 ? " photo" : " photos"),
                    "representative_asset_ids", added.subList(0, Math.min(4, added.size())), "comment_count", 0,
                    "reactions", new JsonArray(), "recent_comments", new JsonArray());
            activities.put(id(act), act);
            activityAssets.put(id(act), added);
            List<String> others = new ArrayList<>(membersOf(id(f)));
            others.add(str(f, "user_id"));
            for (String uid : others) {
                if (!uid.equals(id(r.user))) notify(uid, "activity", id(f), str(r.user, "name") + " added photos", act, r.user);
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- members, gifts, orders

    JsonObject inviteByToken(String token) {
        for (JsonObject t : invites.values()) {
            if (token != null && token.equals(str(t, "contributor_token"))) return t;
        }
        throw refuse(404, "This invitation is no longer valid.");
    }

    JsonObject applyGift(Req r, JsonObject f, JsonObject gift) {
        if (str(gift, "claimed_frame_id") != null) throw refuse(422, "This gift has already been claimed.");
        gift.addProperty("claimed_frame_id", id(f));
        f.add("delivered_frame_gift", gift);
        JsonObject giftFrame = frames.get(str(gift, "frame_id"));
        if (giftFrame != null) {
            for (JsonObject a : selectedAssets(id(giftFrame))) {
                settingsOf(id(f)).put(id(a), obj("id", newId(), "asset_id", id(a), "frame_id", id(f), "selected", true, "created_at", now()));
            }
            if (!isMember(b.users.getOrDefault(str(giftFrame, "user_id"), new JsonObject()), f)) {
                membersOf(id(f)).add(str(giftFrame, "user_id"));
            }
        }
        return gift;
    }

    /**
     * The giver sets up the frame of a gift they are still preparing: the gift is not delivered; it
     * and what was prepared on its frame move onto this frame, which takes that frame's place.
     */
    void prepareGift(Req r, JsonObject f, JsonObject gift) {
        if (!id(r.user).equals(str(gift, "user_id"))) throw refuse(404, "Not found");
        JsonObject prepared = frames.get(str(gift, "frame_id"));
        if (prepared != null && prepared != f) {
            for (JsonObject s : settingsOf(id(prepared)).values()) {
                s.addProperty("frame_id", id(f));
                settingsOf(id(f)).put(str(s, "asset_id"), s);
            }
            membersOf(id(f)).addAll(membersOf(id(prepared)));
            for (JsonObject t : invites.values()) {
                if (id(prepared).equals(str(t, "frame_id"))) t.addProperty("frame_id", id(f));
            }
            deleteFrame(id(prepared));
        }
        f.addProperty("gift_frame", true);
        gift.addProperty("frame_id", id(f));
    }

    void membersAndGifts() {
        b.on("POST", "/v5/frame_contributors/add", true, r -> {
            JsonObject f = frameFor(r, r.p("frame_id"));
            String email = r.p("email");
            String phone = r.p("phone_number");
            if (email == null && phone == null) throw refuse(422, "An email or phone number is required.");
            JsonObject invitee = userByEmail(email);
            if (invitee != null && isMember(invitee, f)) throw refuse(422, str(invitee, "name") + " is already a member.");
            String token = Long.toHexString(random.nextLong());
            JsonObject t = obj("id", newId(), "frame_id", id(f), "email", email, "phone_number", phone,
                    "contributor_name", r.p("name"), "contributor_token", token, "created_at", now(), "user_id", id(r.user));
            invites.put(id(t), t);
            if (invitee != null) notify(id(invitee), "invite", id(f), str(r.user, "name") + " invited you", null, r.user);
            return obj("frame", frameOut(f, false), "message", "Invitation sent", "branch_url", b.baseUrl() + "join/" + token,
                    "contributor_token_id", id(t));
        });
        b.on("POST", "/v5/frame_contributors/cancel", true, r -> {
            JsonObject f = frameFor(r, r.p("frame_id"));
            boolean removed = invites.values().removeIf(t -> id(f).equals(str(t, "frame_id"))
                    && (r.p("email") != null && r.p("email").equalsIgnoreCase(str(t, "email"))
                    || r.p("phone_number") != null && r.p("phone_number").equals(str(t, "phone_number"))));
            if (!removed) throw refuse(404, "Not found");
            return frameResult(f);
        });
        b.on("POST", "/v5/frame_contributors/cancel_token", true, r -> {
            JsonObject t = inviteByToken(r.p("token"));
            frameFor(r, str(t, "frame_id"));
            invites.remove(id(t));
            return new JsonObject();
        });
        b.on("POST", "/v5/frame_contributors/remove", true, r -> {
            JsonObject f = frameFor(r, r.p("frame_id"));
            String uid = r.p("user_id");
            if (!uid.equals(id(r.user)) && !id(r.user).equals(str(f, "user_id"))) throw refuse(403, "Only the frame's owner can remove members.");
            if (!membersOf(id(f)).remove(uid)) throw refuse(404, "Not found");
            return frameResult(f);
        });
        b.on("POST", "/v5/frame_contributors/confirm", true, r -> {
            JsonObject t = inviteByToken(r.p("token"));
            JsonObject f = need(frames, str(t, "frame_id"));
            invites.remove(id(t));
            if (!isMember(r.user, f)) {
                membersOf(id(f)).add(id(r.user));
                notify(str(f, "user_id"), "user_joined", id(f), str(r.user, "name") + " joined " + str(f, "name"), null, r.user);
            }
            return frameResult(f);
        });
        b.on("GET", "/v5/frame_contributors/retrieve_frame", true, r -> {
            JsonObject t = inviteByToken(r.p("token"));
            JsonObject f = need(frames, str(t, "frame_id"));
            List<JsonObject> sel = selectedAssets(id(f));
            return obj("frame", obj("id", id(f), "name", str(f, "name"), "user", publicUser(str(f, "user_id"))), "inviting_user", publicUser(str(t, "user_id")),
                    "preview", obj("assets", arr(sel.subList(0, Math.min(6, sel.size()))), "total_asset_count", sel.size()));
        });

        b.on("POST", "/v5/frame_gifts", true, r -> {
            JsonObject in = r.body.has("frame_gift") ? r.body.getAsJsonObject("frame_gift") : new JsonObject();
            JsonObject f = newFrame(null, r.user);
            f.addProperty("name", "Gift");
            f.addProperty("gift_frame", true);
            JsonObject g = obj("id", newId(), "frame_id", id(f), "user_id", id(r.user), "user", publicUser(id(r.user)), "created_at", now(),
                    "claim_code", claimCode(), "analytics_type", r.p("analytics_type"));
            merge(g, in, "order_item_id", "gift_message", "selected_asset_local_identifier");
            String item = str(in, "order_item_id");
            if (item != null) {
                JsonObject oi = need(orderItems, item);
                oi.add("frame_gift", obj("id", id(g)));
                g.add("order_item_fulfilled_hw_serial", oi.get("fulfilled_hw_serial"));
            }
            gifts.put(id(g), g);
            return frameResult(f);
        });
        b.on("PUT", "/v5/frame_gifts/{id}", true, r -> {
            JsonObject g = giftFor(r);
            JsonObject in = r.body.has("frame_gift") ? r.body.getAsJsonObject("frame_gift") : r.body;
            merge(g, in, "recipient_name", "gift_message", "selected_asset_local_identifier", "skipped_message",
                    "skipped_photos", "skipped_invites", "skipped_wifi", "delivered_at");
            return frameResult(need(frames, str(g, "frame_id")));
        });
        b.on("DELETE", "/v5/frame_gifts/{id}", true, r -> {
            JsonObject g = giftFor(r);
            gifts.remove(id(g));
            JsonObject f = frames.get(str(g, "frame_id"));
            if (f != null && f.has("gift_frame")) deleteFrame(id(f));
            return new JsonObject();
        });
        b.on("POST", "/v5/frame_gifts/{id}/schedule_claim_code_email", true, r -> {
            JsonObject g = giftFor(r);
            g.add("claim_code_reminder_date", r.body.get("send_claim_code_reminder_after"));
            return frameResult(need(frames, str(g, "frame_id")));
        });
        b.on("POST", "/v5/frames/{id}/deliver_gift", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            JsonObject g = null;
            for (JsonObject candidate : gifts.values()) {
                if (id(f).equals(str(candidate, "frame_id"))) g = candidate;
            }
            if (g == null) throw refuse(404, "Not found");
            g.addProperty("delivered_at", now());
            return obj("frame", frameOut(f, false), "did_apply_rma", false);
        });
        b.on("POST", "/v5/frames/{id}/apply_gift", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            String code = r.p("claim_code");
            String lastName = r.p("last_name");
            JsonObject found = null;
            for (JsonObject g : gifts.values()) {
                String recipient = str(g, "recipient_name");
                if (code != null && code.equalsIgnoreCase(str(g, "claim_code"))
                        || lastName != null && recipient != null && recipient.toLowerCase(Locale.US).endsWith(lastName.toLowerCase(Locale.US))) {
                    found = g;
                }
            }
            if (found == null) throw refuse(422, "That code is not valid.");
            applyGift(r, f, found);
            List<JsonObject> sel = selectedAssets(id(f));
            return obj("frame", frameOut(f, false), "preview", obj("assets", arr(sel.subList(0, Math.min(6, sel.size()))), "total_asset_count", sel.size()));
        });
        b.on("GET", "/v5/orders/lookup_by_token", true, r -> {
            for (JsonObject o : orders.values()) {
                if (str(o, "token") != null && str(o, "token").equals(r.p("token"))) return obj("order", orderOut(o));
            }
            throw refuse(404, "Not found");
        });
        b.on("GET", "/v5/orders/lookup_item_by_qr_token", true, r -> {
            for (JsonObject oi : orderItems.values()) {
                if (str(oi, "qr_token") != null && str(oi, "qr_token").equals(r.p("qr_token"))) return obj("order_item", oi);
            }
            throw refuse(404, "Not found");
        });
        // Any other frame action is a command to the frame; registered after the frame's named
        // actions (gifts' too), as the first route that matches answers.
        b.on("POST", "/v5/frames/{id}/{x}", true, r -> command(frameFor(r, r.g(1)), r.g(2), r));
    }

    JsonObject giftFor(Req r) {
        JsonObject g = need(gifts, r.g(1));
        if (!id(r.user).equals(str(g, "user_id"))) throw refuse(404, "Not found");
        return g;
    }

    String claimCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append((char) ('A' + random.nextInt(26)));
        return sb.toString();
    }

    JsonObject orderOut(JsonObject o) {
        JsonObject out = o.deepCopy();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject oi : orderItems.values()) {
            if (id(o).equals(str(oi, "order_id"))) items.add(oi);
        }
        out.add("order_items", arr(items));
        return out;
    }

    /** The shop's side: an order of frames, with the tokens the app looks it up by. */
    String placeOrder(String productName, String hwSerial) {
        JsonObject o = obj("id", newId(), "order_number", 1000 + orders.size(), "created_at", now(),
                "token", Long.toHexString(random.nextLong()));
        orders.put(id(o), o);
        JsonObject oi = obj("id", newId(), "order_id", id(o), "product_name", productName, "created_at", now(),
                "fulfilled_hw_serial", hwSerial, "qr_token", Long.toHexString(random.nextLong()));
        orderItems.put(id(oi), oi);
        return str(o, "token");
    }

    // ---------------------------------------------------------------- assets, playlists, sources, people

    JsonObject playlistFor(Req r) {
        String local = r.p("album_local_identifier");
        for (JsonObject p : playlists.values()) {
            if (id(r.user).equals(str(p, "user_id")) && local != null && local.equals(str(p, "album_local_identifier"))) return p;
        }
        if (local == null) throw refuse(422, "playlist_id or album_local_identifier is required");
        JsonObject p = obj("id", newId(), "user_id", id(r.user), "name", r.p("album_name"), "album_local_identifier", local,
                "source_id", r.p("source_id"), "playlist_type", "album", "blocked", false, "frame_ids", new JsonArray(),
                "asset_ids", new JsonArray(), "num_assets", 0);
        playlists.put(id(p), p);
        // A folder the phone reported before its playlist was made holds the photos of it already here.
        fillAlbumPlaylists(r);
        return p;
    }

    /** A scanned album's playlist holds the user's photos the last scan names; it shows the first of them. */
    void fillAlbumPlaylists(Req r) {
        for (JsonElement e : r.user.has("albums") ? r.user.getAsJsonArray("albums") : new JsonArray()) {
            JsonObject album = e.getAsJsonObject();
            JsonArray ids = new JsonArray();
            JsonArray shown = new JsonArray();
            for (JsonObject a : assets.values()) {
                if (id(r.user).equals(str(a, "user_id")) && album.has("asset_local_identifiers")
                        && album.getAsJsonArray("asset_local_identifiers").contains(new JsonPrimitive(str(a, "local_identifier")))) {
                    ids.add(id(a));
                    if (shown.size() < 4) shown.add(a);
                }
            }
            for (JsonObject p : playlists.values()) {
                if (id(r.user).equals(str(p, "user_id")) && str(album, "local_identifier").equals(str(p, "album_local_identifier"))
                        && !ids.isEmpty()) {
                    p.add("asset_ids", ids);
                    p.add("representative_assets", shown);
                    p.addProperty("num_assets", ids.size());
                }
            }
        }
    }

    JsonObject ownAsset(Req r, String assetId, String local) {
        JsonObject item = obj("asset_id", assetId, "asset_local_identifier", local);
        JsonObject a = assetFor(r, item);
        if (!id(r.user).equals(str(a, "user_id"))) throw refuse(404, "Not found");
        return a;
    }

    List<JsonObject> assetsOf(Iterable<JsonElement> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ids) {
            JsonObject a = assets.get(e.getAsString());
            if (a != null) out.add(a);
        }
        return out;
    }

    void content() {
        b.on("PUT", "/v5/assets/batch_update", true, r -> {
            List<JsonObject> done = new ArrayList<>();
            for (JsonElement e : r.body.getAsJsonArray("assets")) {
                JsonObject in = e.getAsJsonObject();
                JsonObject a = ownAsset(r, str(in, "id"), str(in, "local_identifier"));
                merge(a, in, ASSET_FIELDS);
                // The picture's address on the image host, as the app reads it for each orientation.
                if (str(a, "file_name") != null) {
                    String url = b.baseUrl() + "images.example/" + str(a, "file_name");
                    a.addProperty("portrait_url", url);
                    a.addProperty("landscape_url", url);
                }
                // An uploaded video file makes the asset a video, played from the image host.
                if (str(a, "video_file_name") != null) {
                    a.addProperty("type", "video");
                    a.addProperty("video_url", b.baseUrl() + "images.example/" + str(a, "video_file_name"));
                }
                a.addProperty("updated_at", now());
                done.add(obj("id", id(a), "local_identifier", str(a, "local_identifier")));
            }
            return obj("successes", arr(done));
        });
        b.on("POST", "/v5/assets/assets_for_local_identifiers", true, r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : r.body.getAsJsonArray("local_identifiers")) {
                for (JsonObject a : assets.values()) {
                    if (e.getAsString().equals(str(a, "local_identifier")) && id(r.user).equals(str(a, "user_id"))) found.add(a);
                }
            }
            return obj("assets", arr(found));
        });
        b.on("GET", "/v5/assets/asset_for_local_identifier", true, r -> {
            for (JsonObject a : assets.values()) {
                if (str(a, "local_identifier") != null && str(a, "local_identifier").equals(r.p("local_identifier"))
                        && id(r.user).equals(str(a, "user_id"))) return obj("asset", a);
            }
            throw refuse(404, "Not found");
        });
        b.on("POST", "/v5/assets/update_taken_at_date", true, r -> {
            JsonObject a = ownAsset(r, r.p("id"), r.p("local_identifier"));
            merge(a, r.body, "taken_at", "taken_at_granularity");
            return obj("asset", a);
        });
        b.on("POST", "/v5/assets/crop", true, r -> {
            JsonObject a = ownAsset(r, r.p("id"), r.p("local_identifier"));
            merge(a, r.body, "user_portrait_rect", "user_landscape_rect", "user_portrait_4_5_rect", "user_landscape_16_10_rect", "rotation_cw");
            return obj("asset", a);
        });
        b.on("POST", "/v5/albums/replace", true, r -> {
            r.user.add("albums", r.body.get("albums"));
            fillAlbumPlaylists(r);
            return new JsonObject();
        });
        b.on("POST", "/v5/attachments/batch_upsert", true, r -> {
            JsonObject a = need(assets, r.p("asset_id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement fe : r.body.getAsJsonArray("frame_ids")) {
                JsonObject f = frameFor(r, fe.getAsString());
                JsonObject att = null;
                for (JsonObject existing : attachments.values()) {
                    if (id(a).equals(str(existing, "asset_id")) && id(f).equals(str(existing, "frame_id"))) att = existing;
                }
                if (att == null) {
                    att = obj("id", newId(), "asset_id", id(a), "frame_id", id(f), "created_at", now());
                    attachments.put(id(att), att);
                }
                att.addProperty("type", r.p("type"));
                // The app reads an attachment's data as the caption text itself.
                att.addProperty("data", r.p("text"));
                att.addProperty("updated_at", now());
                out.add(att);
            }
            a.add("attachments", attachmentsOf(id(a)));
            return obj("attachments", arr(out));
        });
        b.on("POST", "/v5/attachments/batch_delete", true, r -> {
            for (JsonElement e : r.body.getAsJsonArray("ids")) {
                JsonObject att = need(attachments, e.getAsString());
                frameFor(r, str(att, "frame_id"));
                attachments.remove(id(att));
                JsonObject a = assets.get(str(att, "asset_id"));
                if (a != null) a.add("attachments", attachmentsOf(id(a)));
            }
            return new JsonObject();
        });
        b.on("GET", "/v5/attachments/applicable_frames_for_asset", true, r -> {
            String assetId = need(assets, r.p("asset_id")).get("id").getAsString();
            List<String> ids = new ArrayList<>();
            for (JsonObject f : frames.values()) {
                if (isMember(r.user, f) && settingsOf(id(f)).containsKey(assetId)) ids.add(id(f));
            }
            return obj("applicable_frame_ids", ids);
        });

        b.on("GET", "/v5/playlists", true, r -> playlistList(r, false));
        b.on("GET", "/v5/playlists/blocked", true, r -> playlistList(r, true));
        b.on("GET", "/v5/playlists/details", true, r -> {
            JsonObject p = r.p("id") != null ? need(playlists, r.p("id")) : playlistFor(r);
            JsonObject out = page(assetsOf(p.getAsJsonArray("asset_ids")), r, "assets", 100);
            out.addProperty("hidden", 0);
            out.add("subsets", new JsonArray());
            out.addProperty("reposition", false);
            return out;
        });
        b.on("GET", "/v5/playlists/excluded", true, r -> {
            JsonObject p = r.p("id") != null ? need(playlists, r.p("id")) : playlistFor(r);
            int excluded = 0;
            for (JsonElement a : p.getAsJsonArray("asset_ids")) {
                for (JsonElement fid : p.getAsJsonArray("frame_ids")) {
                    JsonObject s = settingsOf(fid.getAsString()).get(a.getAsString());
                    if (s != null && !bool(s, "selected")) excluded++;
                }
            }
            return obj("excluded", excluded, "hidden", 0, "remote_count", p.getAsJsonArray("asset_ids").size(),
                    "subsets", new JsonArray(), "reposition", false);
        });
        b.on("GET", "/v5/playlists/{id}/assets", true, r -> {
            JsonObject p = need(playlists, r.g(1));
            JsonObject out = page(assetsOf(p.getAsJsonArray("asset_ids")), r, "assets", "1".equals(r.p("all")) ? Integer.MAX_VALUE : 100);
            // Asked for a frame, the page says which of its photos the frame shows and which it hides.
            if (r.p("frame_id") != null) {
                List<JsonObject> settings = new ArrayList<>();
                for (JsonElement a : out.getAsJsonArray("assets")) {
                    JsonObject s = settingsOf(r.p("frame_id")).get(id(a.getAsJsonObject()));
                    if (s != null) settings.add(s);
                }
                out.add("asset_settings", arr(settings));
            }
            return out;
        });
        b.on("POST", "/v5/playlists/{x}", true, r -> {
            if (!r.g(1).equals("block") && !r.g(1).equals("unblock")) throw refuse(404, "Not found");
            JsonObject p = r.p("playlist_id") != null ? need(playlists, r.p("playlist_id")) : playlistFor(r);
            p.addProperty("blocked", r.g(1).equals("block"));
            return obj("playlist", p);
        });

        b.on("GET", "/v5/sources", true, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : sources.values()) if (id(r.user).equals(str(s, "user_id"))) out.add(s);
            return obj("sources", arr(out));
        });
        b.on("GET", "/v5/sources/{id}/assets", true, r -> {
            JsonObject s = sourceFor(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : assets.values()) if (id(s).equals(str(a, "source_id"))) list.add(a);
            return page(list, r, "assets", 100);
        });
        b.on("POST", "/v5/sources/{id}/deactivate", true, r -> {
            JsonObject s = sourceFor(r);
            s.addProperty("active", false);
            return obj("source", s);
        });
        b.on("POST", "/v5/sources/{id}/remove", true, r -> obj("source", sources.remove(id(sourceFor(r)))));
        b.on("POST", "/v5/sources/authorize_google", true, r -> {
            if (r.p("authorization_code") == null) throw refuse(422, "authorization_code is required");
            JsonObject s = obj("id", newId(), "user_id", id(r.user), "source_type", "google_photos", "display_name", "Google Photos",
                    "active", true, "created_at", now(), "google_photos_client", r.p("google_photos_client"),
                    "access_token", Long.toHexString(random.nextLong()));
            sources.put(id(s), s);
            return obj("source", s);
        });
        b.on("POST", "/v5/sources/google_access_token", true, r -> {
            for (JsonObject s : sources.values()) {
                if (id(r.user).equals(str(s, "user_id")) && "google_photos".equals(str(s, "source_type")) && bool(s, "active")) {
                    return obj("access_token", str(s, "access_token"), "expires_in", 3600);
                }
            }
            throw refuse(404, "Not found");
        });
        b.on("POST", "/v5/smart_adds/set_for_frame", true, r -> {
            JsonObject f = frameFor(r, r.p("frame_id"));
            JsonObject smartAdd = obj("id", newId(), "frame_id", id(f), "user_id", id(r.user));
            merge(smartAdd, r.body, "auto_add", "rules", "rules_version");
            f.add("smart_adds", arr(List.of(smartAdd)));
            return obj("smart_add", smartAdd);
        });

        b.on("GET", "/v5/people", true, r -> obj("people", arr(peopleOf(r))));
        b.on("GET", "/v5/people/all_assets", true, r -> {
            List<JsonObject> settings = new ArrayList<>();
            for (JsonObject p : peopleOf(r)) settings.addAll(personSettings(p));
            return page(settings, r, "person_asset_settings", 500);
        });
        b.on("GET", "/v5/people/{id}/assets", true, r -> {
            JsonObject p = personFor(r);
            List<JsonObject> settings = personSettings(p);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : settings) list.add(assets.get(str(s, "asset_id")));
            return obj("uuid", id(p), "assets", arr(list), "person_asset_settings", arr(settings));
        });
        b.on("PUT", "/v5/people/{id}", true, r -> {
            JsonObject p = personFor(r);
            merge(p, r.body.has("person") ? r.body.getAsJsonObject("person") : r.body, "name", "thumb_file_name", "published_at");
            return obj("person", p);
        });
        b.on("POST", "/v5/detected_faces/batch_update", true, r -> {
            JsonObject features = r.body.has("classification")
                    ? r.body.getAsJsonObject("classification").getAsJsonObject("face_features") : new JsonObject();
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : r.body.getAsJsonArray("detected_faces")) {
                JsonObject in = e.getAsJsonObject();
                // a face's "id" names the face, not its photo
                JsonObject photo = in.deepCopy();
                photo.remove("id");
                JsonObject a = assetFor(r, photo);
                JsonObject face = faces.computeIfAbsent(str(in, "id"), k -> obj("id", k));
                merge(face, in, "top", "left", "width", "height");
                face.addProperty("asset_id", id(a));
                face.addProperty("updated_at", now());
                if (features.has(id(face))) face.add("features", features.get(id(face)));
                String personId = str(in, "person_id") != null ? str(in, "person_id") : str(face, "person_id");
                if (personId == null) personId = nearestPerson(r, face);
                if (personId == null) {
                    JsonObject p = obj("id", newId(), "user_id", id(r.user), "created_at", now());
                    people.put(id(p), p);
                    personId = id(p);
                }
                face.addProperty("person_id", personId);
                out.add(face);
            }
            return obj("detected_faces", arr(out));
        });

        b.on("POST", "/v5/text_to_frame/contributors", true, r -> {
            JsonObject t = need(invites, r.p("contributor_token_id"));
            frameFor(r, r.p("frame_id"));
            t.addProperty("phone_number", r.p("phone_number"));
            b.outbox.add("sms:" + r.p("phone_number") + ":" + b.baseUrl() + "join/" + str(t, "contributor_token"));
            return new JsonObject();
        });
        b.on("POST", "/v5/text_to_frame/standard_account_texters", true, r -> {
            JsonObject in = r.body.getAsJsonObject("standard_account_texter");
            String digits = str(in, "digits");
            if (digits == null || !digits.matches("\\+[1-9][0-9]{6,14}")) throw refuse(422, "Enter a valid phone number.");
            String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
            JsonObject t = obj("id", newId(), "user_id", id(r.user), "phone_number", digits, "status", "pending", "code", code);
            texters.put(id(t), t);
            b.outbox.add("sms:" + digits + ":" + code);
            return obj("id", id(t), "verification_required", true);
        });
        b.on("POST", "/v5/text_to_frame/standard_account_texters/{id}/verification", true, r -> {
            JsonObject t = texterFor(r);
            if (!str(t, "code").equals(r.p("code"))) throw refuse(422, "That code is not right.");
            t.addProperty("status", "verified");
            r.user.add("standard_account_texter", obj("id", id(t), "phone_number",
                    obj("digits", str(t, "phone_number"), "formatted", str(t, "phone_number")), "status", "verified"));
            return new JsonObject();
        });
        b.on("POST", "/v5/text_to_frame/standard_account_texters/{id}/marketing_consent", true, r -> {
            texterFor(r).addProperty("marketing_consent", true);
            return new JsonObject();
        });
        b.on("DELETE", "/v5/text_to_frame/standard_account_texters/{id}", true, r -> {
            texters.remove(id(texterFor(r)));
            r.user.remove("standard_account_texter");
            return new JsonObject();
        });
        b.on("POST", "/v5/text_to_frame/dedicated_frame_phone_numbers", true, r -> {
            JsonObject f = frameFor(r, r.p("frame_id"));
            if (phoneNumbers.containsKey(id(f))) throw refuse(422, "This frame already has a phone number.");
            int line = random.nextInt(10_000_000);
            JsonObject n = obj("frame_id", id(f), "phone_number", obj("digits", String.format(Locale.US, "+1555%07d", line),
                    "formatted", String.format(Locale.US, "(555) %03d-%04d", line / 10_000, line % 10_000)));
            phoneNumbers.put(id(f), n);
            f.add("dedicated_frame_phone_number", n);
            return n;
        });
        b.on("DELETE", "/v5/text_to_frame/dedicated_frame_phone_numbers", true, r -> {
            JsonObject f = frameFor(r, r.p("frame_id"));
            need(phoneNumbers, id(f));
            phoneNumbers.remove(id(f));
            f.remove("dedicated_frame_phone_number");
            return new JsonObject();
        });
    }

    JsonObject playlistList(Req r, boolean blocked) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : playlists.values()) {
            if (!id(r.user).equals(str(p, "user_id")) || bool(p, "blocked") != blocked) continue;
            if (r.p("source_id") != null && !r.p("source_id").equals(str(p, "source_id"))) continue;
            out.add(p);
        }
        return obj("playlists", arr(out));
    }

    JsonObject sourceFor(Req r) {
        JsonObject s = need(sources, r.g(1));
        if (!id(r.user).equals(str(s, "user_id"))) throw refuse(404, "Not found");
        return s;
    }

    JsonObject texterFor(Req r) {
        JsonObject t = need(texters, r.g(1));
        if (!id(r.user).equals(str(t, "user_id"))) throw refuse(404, "Not found");
        return t;
    }

    List<JsonObject> peopleOf(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : people.values()) if (id(r.user).equals(str(p, "user_id"))) out.add(p);
        return out;
    }

    JsonObject personFor(Req r) {
        JsonObject p = need(people, r.g(1));
        if (!id(r.user).equals(str(p, "user_id"))) throw refuse(404, "Not found");
        return p;
    }

    /** The person of the user's face whose features are nearest to this face's, when near enough to be the same face. */
    String nearestPerson(Req r, JsonObject face) {
        String nearest = null;
        double best = 0.9; // cosine similarity of the features
        for (JsonObject other : faces.values()) {
            JsonObject p = people.get(str(other, "person_id"));
            if (p == null || !id(r.user).equals(str(p, "user_id")) || !face.has("features") || !other.has("features")) continue;
            JsonArray x = face.getAsJsonArray("features"), y = other.getAsJsonArray("features");
            double xy = 0, xx = 0, yy = 0;
            for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                xy += x.get(i).getAsDouble() * y.get(i).getAsDouble();
                xx += x.get(i).getAsDouble() * x.get(i).getAsDouble();
                yy += y.get(i).getAsDouble() * y.get(i).getAsDouble();
            }
            double similarity = xy / Math.sqrt(xx * yy);
            if (similarity > best) {
                best = similarity;
                nearest = id(p);
            }
        }
        return nearest;
    }

    List<JsonObject> personSettings(JsonObject person) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject face : faces.values()) {
            if (id(person).equals(str(face, "person_id")) && assets.containsKey(str(face, "asset_id"))) {
                out.add(obj("person_id", id(person), "asset_id", str(face, "asset_id"), "detected_face_id", id(face),
                        "asset_local_identifier", str(assets.get(str(face, "asset_id")), "local_identifier"),
                        "updated_at", str(face, "updated_at")));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- activities, notifications

    JsonObject activityFor(Req r) {
        JsonObject a = need(activities, r.g(1));
        frameFor(r, str(a, "frame_id"));
        return a;
    }

    void notify(String userId, String type, String frameId, String text, JsonObject activity, JsonObject from) {
        JsonObject n = obj("id", newId(), "user_id", userId, "type", type, "frame_id", frameId, "created_at", now(),
                "push_notification_text", text, "viewed_at", null, "opened_at", null, "referenced_user", publicUser(id(from)));
        if (activity != null) n.add("activity", activity);
        notifications.put(id(n), n);
    }

    List<JsonObject> notificationsOf(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : notifications.values()) if (id(r.user).equals(str(n, "user_id"))) out.add(n);
        Collections.reverse(out);
        return out;
    }

    JsonObject settingFor(String userId, String frameId) {
        return notificationSettings.computeIfAbsent(userId + "/" + frameId, k -> obj(
                "general", obj("disabled", false), "smart_suggestions", obj("disabled", false)));
    }

    void social() {
        b.on("GET", "/v5/frames/{id}/activities", true, r -> {
            JsonObject f = frameFor(r, r.g(1));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : activities.values()) if (id(f).equals(str(a, "frame_id"))) list.add(a);
            Collections.reverse(list);
            JsonObject out = page(list, r, "activities", 10);
            Set<String> userIds = new LinkedHashSet<>();
            List<JsonObject> related = new ArrayList<>();
            for (JsonElement e : out.getAsJsonArray("activities")) {
                JsonObject a = e.getAsJsonObject();
                userIds.add(str(a, "user_id"));
                related.addAll(activityAssetList(id(a)));
                // A post names its assets as they are now: a video is a photo until its upload arrives.
                if ("photos_added".equals(str(a, "type"))) {
                    long videos = activityAssetList(id(a)).stream().filter(x -> "video".equals(str(x, "type"))).count();
                    long photos = a.get("asset_count").getAsLong() - videos;
                    String what = (photos > 0 ? photos + (photos == 1 ? " photo" : " photos") : "")
                            + (photos > 0 && videos > 0 ? " and " : "") + (videos > 0 ? videos + (videos == 1 ? " video" : " videos") : "");
                    String name = str(publicUser(str(a, "user_id")), "name");
                    a.addProperty("plain_text", name + " added " + what);
                    a.addProperty("formatted_text", "<b>" + name + "</b> added " + what);
                }
            }
            List<JsonObject> users = new ArrayList<>();
            for (String uid : userIds) users.add(publicUser(uid));
            out.add("users", arr(users));
            out.add("assets", arr(related));
            out.add("playlists", new JsonArray());
            out.add("faces", new JsonArray());
            return out;
        });
        b.on("GET", "/v5/activities/{id}/comments", true, r -> {
            JsonObject a = activityFor(r);
            List<JsonObject> list = new ArrayList<>();
            Set<String> userIds = new LinkedHashSet<>();
            for (JsonObject c : comments.values()) {
                if (id(a).equals(str(c, "activity_id"))) {
                    list.add(c);
                    userIds.add(str(c, "user_id"));
                }
            }
            JsonObject out = page(list, r, "comments", 50);
            List<JsonObject> users = new ArrayList<>();
            for (String uid : userIds) users.add(publicUser(uid));
            out.add("users", arr(users));
            return out;
        });
        b.on("GET", "/v5/activities/{id}/assets", true, r -> {
            JsonObject a = activityFor(r);
            List<JsonObject> list = activityAssetList(id(a));
            return page(list, r, "assets", 100);
        });
        b.on("POST", "/v5/activities/{id}/create_comment", true, r -> {
            JsonObject a = activityFor(r);
            String content = r.p("content");
            if (content == null || content.isBlank()) throw refuse(422, "Comment can't be blank");
            JsonObject c = obj("id", newId(), "activity_id", id(a), "user_id", id(r.user), "user", publicUser(id(r.user)),
                    "content", content, "created_at", now());
            comments.put(id(c), c);
            a.addProperty("comment_count", a.get("comment_count").getAsInt() + 1);
            a.add("commenters", commentersOf(id(a)));
            if (!id(r.user).equals(str(a, "user_id"))) {
                notify(str(a, "user_id"), "comment", str(a, "frame_id"), str(r.user, "name") + ": " + content, a, r.user);
            }
            return obj("comment", c);
        });
        b.on("POST", "/v5/activities/{id}/remove_comment", true, r -> {
            JsonObject a = activityFor(r);
            JsonObject c = need(comments, r.p("comment_id"));
            if (!id(a).equals(str(c, "activity_id"))) throw refuse(404, "Not found");
            if (!id(r.user).equals(str(c, "user_id"))) throw refuse(403, "You can only remove your own comments.");
            comments.remove(id(c));
            a.addProperty("comment_count", a.get("comment_count").getAsInt() - 1);
            a.add("commenters", commentersOf(id(a)));
            return obj("activity", a);
        });
        b.on("POST", "/v5/activities/{id}/copy", true, r -> {
            JsonObject a = activityFor(r);
            JsonObject f = frameFor(r, r.p("frame_id"));
            for (String assetId : activityAssets.getOrDefault(id(a), List.of())) {
                settingsOf(id(f)).put(assetId, obj("id", newId(), "asset_id", assetId, "frame_id", id(f), "selected", true, "created_at", now()));
            }
            return new JsonObject();
        });
        b.on("DELETE", "/v5/activities/{id}", true, r -> {
            JsonObject a = activityFor(r);
            if (!id(r.user).equals(str(a, "user_id"))) throw refuse(403, "You can only remove your own posts.");
            activities.remove(id(a));
            comments.values().removeIf(c -> id(a).equals(str(c, "activity_id")));
            return new JsonObject();
        });
        b.on("POST", "/v5/activities/{id}/{x}", true, r -> {
            JsonObject a = activityFor(r);
            // The app sends create_reaction / remove_reaction with the reaction as "type".
            String action = r.g(2);
            String type = action.endsWith("_reaction") ? r.p("type") : action;
            if (!REACTIONS.contains(type)) throw refuse(404, "Not found");
            JsonArray reactions = a.getAsJsonArray("reactions");
            JsonElement mine = null;
            for (JsonElement e : reactions) {
                if (id(r.user).equals(str(e.getAsJsonObject(), "user_id")) && type.equals(str(e.getAsJsonObject(), "type"))) mine = e;
            }
            if (mine != null) {
                if (!action.equals("create_reaction")) reactions.remove(mine);
            } else if (!action.equals("remove_reaction")) {
                reactions.add(obj("type", type, "user_id", id(r.user), "user", publicUser(id(r.user)), "created_at", now(),
                        "formatted_text", str(r.user, "name") + " reacted with " + type));
            }
            return obj("activity", a);
        });

        b.on("GET", "/v5/notifications", true, r -> {
            List<JsonObject> list = notificationsOf(r);
            boolean hasNew = false;
            for (JsonObject n : list) hasNew |= n.get("viewed_at").isJsonNull();
            JsonObject out = page(list, r, "notifications", 20);
            if ("true".equals(r.p("mark_as_viewed"))) {
                for (JsonElement e : out.getAsJsonArray("notifications")) {
                    JsonObject n = notifications.get(id(e.getAsJsonObject()));
                    if (n.get("viewed_at").isJsonNull()) n.addProperty("viewed_at", now());
                }
            }
            out.addProperty("has_new", hasNew);
            return out;
        });
        b.on("GET", "/v5/notifications/num_unviewed", true, r -> {
            int inbox = 0;
            JsonObject perFrame = new JsonObject();
            for (JsonObject n : notificationsOf(r)) {
                if (!n.get("viewed_at").isJsonNull()) continue;
                inbox++;
                String fid = str(n, "frame_id");
                if (fid != null) perFrame.addProperty(fid, perFrame.has(fid) ? perFrame.get(fid).getAsInt() + 1 : 1);
            }
            return obj("inbox_badge_count", inbox, "frame_badge_counts", perFrame);
        });
        b.on("POST", "/v5/notifications/mark_all_as_viewed", true, r -> {
            int count = 0;
            for (JsonObject n : notificationsOf(r)) {
                if (!n.get("viewed_at").isJsonNull()) continue;
                if (bool(r.body, "exclude_activity") && "activity".equals(str(n, "type"))) continue;
                n.addProperty("viewed_at", now());
                count++;
            }
            return obj("count", count);
        });
        b.on("POST", "/v5/notifications/mark_all_frame_activity_notifications_as_viewed", true, r -> {
            int count = 0;
            for (JsonObject n : notificationsOf(r)) {
                if (!n.get("viewed_at").isJsonNull() || !"activity".equals(str(n, "type"))) continue;
                if (r.p("frame_id") != null && !r.p("frame_id").equals(str(n, "frame_id"))) continue;
                n.addProperty("viewed_at", now());
                count++;
            }
            return obj("count", count);
        });
        b.on("GET", "/v5/notifications/settings", true, r -> {
            JsonObject out = new JsonObject();
            for (JsonObject f : frames.values()) if (isMember(r.user, f)) out.add(id(f), settingFor(id(r.user), id(f)));
            return out;
        });
        b.on("POST", "/v5/notifications/update_setting", true, r -> {
            String type = r.p("type");
            if (!"general".equals(type) && !"smart_suggestions".equals(type)) throw refuse(422, "Unknown setting");
            for (JsonElement e : r.body.getAsJsonArray("frame_ids")) {
                JsonObject f = frameFor(r, e.getAsString());
                settingFor(id(r.user), id(f)).add(type, obj("disabled", bool(r.body, "disable")));
            }
            return new JsonObject();
        });
        b.on("GET", "/v5/notifications/{id}/assets", true, r -> {
            JsonObject n = notificationFor(r);
            JsonObject act = n.has("activity") ? n.getAsJsonObject("activity") : null;
            List<JsonObject> list = act == null ? new ArrayList<>() : activityAssetList(id(act));
            List<JsonObject> settings = new ArrayList<>();
            String fid = r.p("frame_id") != null ? r.p("frame_id") : str(n, "frame_id");
            for (JsonObject a : list) {
                JsonObject s = fid == null ? null : settingsOf(fid).get(id(a));
                if (s != null) settings.add(s);
            }
            return obj("assets", arr(list), "asset_settings", arr(settings));
        });
        b.on("POST", "/v5/notifications/{id}/mark_as_opened", true, r -> {
            JsonObject n = notificationFor(r);
            n.addProperty("opened_at", now());
            if (n.get("viewed_at").isJsonNull()) n.addProperty("viewed_at", now());
            return obj("notification", n);
        });
    }

    JsonObject notificationFor(Req r) {
        JsonObject n = need(notifications, r.g(1));
        if (!id(r.user).equals(str(n, "user_id"))) throw refuse(404, "Not found");
        return n;
    }

    /** The people who commented on an activity, once each: home's comment row names them. */
    JsonArray commentersOf(String activityId) {
        Set<String> userIds = new LinkedHashSet<>();
        for (JsonObject c : comments.values()) {
            if (activityId.equals(str(c, "activity_id"))) userIds.add(str(c, "user_id"));
        }
        List<JsonObject> users = new ArrayList<>();
        for (String uid : userIds) users.add(publicUser(uid));
        return arr(users);
    }

    List<JsonObject> activityAssetList(String activityId) {
        List<JsonObject> out = new ArrayList<>();
        for (String assetId : activityAssets.getOrDefault(activityId, List.of())) {
            if (assets.containsKey(assetId)) out.add(assets.get(assetId));
        }
        return out;
    }

    // ---------------------------------------------------------------- photo storage

    /**
     * The photo bucket as the app's S3 client reaches it by path (/bucket/key): keeps what is PUT
     * under its key and answers with the content's MD5 as the ETag, which the client checks; a GET
     * of the key gives the file back, as the image host serves it.
     */
    void storage() {
        String bucket = "/images.example/";
        // Only PUT and GET get an answer here; any other method on a key, such as HEAD or DELETE,
        // gets 405, while S3 answers both. No request signature is checked either, unlike S3,
        // which refuses a request that is not signed for a bucket closed to anonymous access.
        b.server.createContext(bucket, ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
            // Chunk signatures in an aws-chunked body, where present, are dropped without being
            // verified, whereas S3 checks each one against the request's signature.
            if (sha != null && sha.startsWith("STREAMING-")) body = awsChunkedContent(body);
            int status = 405;
            if ("GET".equals(ex.getRequestMethod())) {
                sendImage(ex, ex.getRequestURI().getPath().substring(bucket.length()));
                return;
            }
            if ("PUT".equals(ex.getRequestMethod())) {
                byte[] md5;
                try {
                    md5 = java.security.MessageDigest.getInstance("MD5").digest(body);
                } catch (java.security.NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
                // As S3 does, content that does not match the MD5 the client sent is refused (BadDigest).
                String sentMd5 = ex.getRequestHeaders().getFirst("Content-MD5");
                if (sentMd5 != null && !sentMd5.equals(java.util.Base64.getEncoder().encodeToString(md5))) {
                    // A mismatch gives a bare 400 with no body here; S3 answers with a BadDigest
                    // XML error.
                    status = 400;
                } else {
                    synchronized (b) {
                        photoFiles.put(ex.getRequestURI().getPath().substring(bucket.length()), body);
                    }
                    ex.getResponseHeaders().set("ETag", "\"" + java.util.HexFormat.of().formatHex(md5) + "\"");
                    status = 200;
                }
            }
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        // The image service: /<owner>/[<group>/]quality_95__rt_fill__width_W__height_H[__...]__<name>
        // gives the stored file <group>/<name> (at its own size: the loader scales it).
        java.util.regex.Pattern sized = java.util.regex.Pattern.compile("/[^/]+/(?:([^/]+)/)?quality_[^/]*__([^/]+(?:/[^/]+)?)");
        b.server.removeContext("/");
        b.server.createContext("/", ex -> {
            java.util.regex.Matcher m = sized.matcher(ex.getRequestURI().getPath());
            if (!"GET".equals(ex.getRequestMethod()) || !m.matches()) {
                b.serve(ex);
                return;
            }
            sendImage(ex, (m.group(1) == null ? "" : m.group(1) + "/") + m.group(2));
        });
    }

    void sendImage(com.sun.net.httpserver.HttpExchange ex, String key) throws java.io.IOException {
        byte[] file;
        synchronized (b) {
            file = photoFiles.get(key);
        }
        // Every file is answered as image/jpeg, whatever was stored, where S3 gives back the
        // Content-Type sent with the PUT.
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        // A missing key gives a 404 with no body, where S3 sends a NoSuchKey XML error. Any Range
        // header is ignored and the whole file is always sent with 200, unlike S3.
        ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
        if (file != null) ex.getResponseBody().write(file);
        ex.close();
    }

    /** The content of an aws-chunked body: chunks of a hex size line (with its signature), the data and CRLF, up to size 0. */
    static byte[] awsChunkedContent(byte[] body) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (lineEnd + 1 < body.length && !(body[lineEnd] == '\r' && body[lineEnd + 1] == '\n')) lineEnd++;
            String header = new String(body, at, lineEnd - at, java.nio.charset.StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            // Reading stops at the zero-size chunk, so any trailing checksum headers after it are
            // ignored here, while S3 checks them against the content.
            if (size == 0) break;
            out.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }
}
