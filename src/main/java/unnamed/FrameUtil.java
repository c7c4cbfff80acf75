/*
 * Static helpers that turn a Frame's fields into what the UI shows: icon drawables chosen from
 * matting and trim strings, display names, rotation, background color, countdown text and a
 * language label. Matting and trim are compared lower-cased, with null treated as empty, and
 * isNonStandardMatting feeds getRotationDegrees. Padding insets are measured once per drawable by
 * scanning bitmap alpha and are kept in paddingCache. parseVersion turns version strings into
 * comparable longs, which are checked against MIN_SOFTWARE_VERSION. A refresh poll chains
 * pollFrame, schedulePoll and pollNext through callbacks and delayed posts until its count runs
 * out or a request fails.
 */
package unnamed;


import com.rendania.client.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rendania.client.data.ClientData;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;
import com.rendania.frame.util.DeviceProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class FrameUtil {
  /**
   * Parsed once at class load: "1.5.506" gives 1*1,000,000 + 5*10,000 + 506 = 1,050,506, the floor
   * used by isVersionSupported.
   */
  public static final long MIN_SOFTWARE_VERSION = parseVersion("1.5.506");
  /**
   * Keyed by drawable resource id and used only by getPaddingRects; successful measurements are
   * stored and reused, failed ones are not stored.
   */
  public static final Map<Integer, PaddingRects> paddingCache = new HashMap<>();

  /**
   * Two insets measured from the same bitmap: first reaches the first opaque pixel from each edge,
   * second reaches the end of the first opaque run from that edge.
   */
  public static class PaddingRects {
    public final Rect first;
    public final Rect second;

    public PaddingRects(Rect first, Rect second) {
      this.first = first;
      this.second = second;
    }

    public Rect getSecond() {
      return second;
    }

    public Rect getFirst() {
      return first;
    }
  }

  /**
   * With inDays the count is round(43200 / seconds - 1), so 10800 gives 3 (plural day text) and
   * 21600 gives 1 (singular text).
   */
  public static String formatTimeRemaining(Resources resources, boolean showNow, int seconds, boolean inDays) {
    if (inDays) {
      int round = Math.round(43200.0f / seconds - 1.0f);
      return round > 1 ? resources.getString(R.string.frame_color_changer_countdown_days, Integer.valueOf(round)) : resources.getString(R.string.frame_color_changer_countdown_day);
    }
    // Both units are truncated from the same total before any branch runs: 5400 s is 90 minutes
    // and 1 hour.
    int minutes = (int) TimeUnit.SECONDS.toMinutes(seconds);
    int hours = (int) TimeUnit.SECONDS.toHours(seconds);
    if (showNow || seconds == 0) {
      return resources.getString(R.string.frame_wifi_set_up_seconds_now);
    }
    // Hours are shown only when the minutes are a multiple of 60. So 7230 s (120 min, 2 h) shows 2
    // hours and drops the leftover seconds, 5400 s shows 90 minutes, and anything under 60 s shows
    // the raw seconds.
    return minutes % 60 == 0 && hours > 0 ? resources.getQuantityString(R.plurals.frame_timer_mins_header_text_hours_only, hours, Integer.valueOf(hours)) : minutes > 0 ? resources.getQuantityString(R.plurals.frame_timer_mins_header_text_mins_only, minutes, Integer.valueOf(minutes)) : resources.getQuantityString(R.plurals.frame_timer_mins_header_text_secs_only, seconds, Integer.valueOf(seconds));
  }

  public static int getFrameIconRes(Frame frame) {
    return getFrameIconResSized(frame, false);
  }

  public static int getFrameIconResSized(Frame frame, boolean isLarge) {
    return getFrameIconResFull(frame, isLarge, false);
  }

  /**
   * Gift frames and frames waiting on forced wifi get gift art before matting is looked at.
   * highResGift takes precedence; a large request without it only raises an assertion and still
   * returns the small gift drawable.
   */
  public static int getFrameIconResFull(Frame frame, boolean isLarge, boolean highResGift) {
    String mattingColor;
    if (frame.isVirtualGift() || frame.isForcedWifiWaitingOnConnection()) {
      if (highResGift) {
        return R.drawable.gift_wrapped_high_res_circle;
      }
      if (isLarge) {
        AppLog.assertFail("high res not supported with gift icon yet");
      }
      return R.drawable.gift_wrapped_in_frame;
    }
    // A null matting becomes empty and reaches the default branch; a null trim becomes empty and
    // takes the final fallback of whichever case applies.
    if (frame.getMattingColor() == null) {
      mattingColor = "";
    } else {
      mattingColor = frame.getMattingColor().toLowerCase();
    }
    String trimColor = frame.getTrimColor() == null ? "" : frame.getTrimColor().toLowerCase();

    // Matting picks the family and trim picks the variant; each nested chain ends in a fallback
    // used for any unlisted trim, and where a pair is offered isLarge selects the high_res
    // drawable.
    switch (mattingColor) {
      case "gallerie":
        return trimColor.equals("pink") ? (isLarge ? R.drawable.high_res_frame_gallerie_pink : R.drawable.frame_carver_pink)
            : trimColor.equals("champagne") ? (isLarge ? R.drawable.high_res_frame_gallerie_champagne : R.drawable.frame_gallerie_champagne)
            : trimColor.equals("black") ? (isLarge ? R.drawable.high_res_frame_carver_black : R.drawable.frame_carver_black)
            : trimColor.equals("white") ? (isLarge ? R.drawable.high_res_frame_carver_black : R.drawable.frame_carver_white)
            : (isLarge ? R.drawable.high_res_frame_gallerie_slate : R.drawable.frame_carver_slate);
      case "carver":
        // charcwhite and mat share one drawable pair, as they do under cooper and
        // carverlx/carversf; any other unlisted trim gets white.
        return trimColor.equals("black") ? (isLarge ? R.drawable.high_res_frame_carver_black : R.drawable.frame_carver_black)
            : trimColor.equals("charcwhite") || trimColor.equals("mat") ? (isLarge ? R.drawable.high_res_frame_carver_charcwhite : R.drawable.frame_carver_charcoal_white_matting)
            : trimColor.equals("biscuit") ? (isLarge ? R.drawable.high_res_frame_carver_biscuit : R.drawable.frame_carver_biscuit)
            : trimColor.equals("basalt") ? (isLarge ? R.drawable.high_res_frame_carver_basalt : R.drawable.frame_carver_basalt)
            : trimColor.equals("boulder") ? (isLarge ? R.drawable.high_res_frame_carver_boulder : R.drawable.frame_carver_boulder)
            : (isLarge ? R.drawable.high_res_frame_carver_white : R.drawable.frame_carver_white);
      case "cooper":
        if (trimColor.equals("charcwhite") || trimColor.equals("mat")) {
          return isLarge ? R.drawable.high_res_frame_carver_charcwhite : R.drawable.frame_carver_charcoal_white_matting;
        }
        break;
      case "harper":
      // harper and white mattings share one chain: railing trim, or limestone for anything else.
      case "white":
        return trimColor.equals("railing") ? (isLarge ? R.drawable.high_res_frame_harper_railing : R.drawable.frame_harper_railing)
            : (isLarge ? R.drawable.high_res_frame_harper_limestone : R.drawable.frame_harper_limestone);
      case "jablue":
        return isLarge ? R.drawable.high_res_frame_jablue_brass : R.drawable.frame_ja_navy;
      case "modern":
      case "sawyer":
        return trimColor.equals("shale") ? (isLarge ? R.drawable.high_res_frame_sawyer_shale : R.drawable.frame_shale)
            : (isLarge ? R.drawable.high_res_frame_sawyer_mica : R.drawable.frame_mica);
      case "quartz":
        return isLarge ? R.drawable.high_res_frame_quartz_silver : R.drawable.frame_quartz;
      case "sutton":
        break;
      case "walden":
        return trimColor.equals("clay") ? (isLarge ? R.drawable.high_res_frame_walden_clay : R.drawable.frame_walden_clay)
            : (isLarge ? R.drawable.high_res_frame_walden_mattedink : R.drawable.frame_walden_mattedink);
      case "walnut":
        return isLarge ? R.drawable.high_res_frame_walnut_brass : R.drawable.frame_wood_walnut;
      case "blue":
        return isLarge ? R.drawable.high_res_frame_blue_silver : R.drawable.frame_cw_blue;
      case "gray":
        return isLarge ? R.drawable.high_res_frame_gray_gray : R.drawable.frame_stone;
      case "lava":
        return isLarge ? R.drawable.high_res_frame_walnut_brass : R.drawable.frame_walnut_lava;
      case "carverlx":
      case "carversf":
        // carverlx and carversf share this chain, and an unlisted trim gets the gravel pair, the
        // same as gravel itself.
        return trimColor.equals("gravel") ? (isLarge ? R.drawable.high_res_frame_carverlx_gravel : R.drawable.frame_carverlx_gravel)
            : trimColor.equals("charcwhite") || trimColor.equals("mat") ? (isLarge ? R.drawable.high_res_frame_carver_charcwhite : R.drawable.frame_carver_charcoal_white_matting)
            : trimColor.equals("seasalt") ? (isLarge ? R.drawable.high_res_frame_carverlx_seasalt : R.drawable.frame_carverlx_seasalt)
            : trimColor.equals("silverstone") ? (isLarge ? R.drawable.high_res_frame_carverlx_silverstone : R.drawable.frame_carverlx_silverstone)
            : trimColor.equals("warmstone") ? (isLarge ? R.drawable.high_res_frame_carver_warmstone : R.drawable.frame_carver_warmstone)
            : trimColor.equals("clay") ? (isLarge ? R.drawable.high_res_frame_carversf_clay : R.drawable.frame_carversf_clay)
            : (isLarge ? R.drawable.high_res_frame_carverlx_gravel : R.drawable.frame_carverlx_gravel);
      case "aspen":
        return trimColor.equals("ink") ? (isLarge ? R.drawable.high_res_frame_aspen_ink : R.drawable.frame_aspen_ink)
            : (isLarge ? R.drawable.high_res_frame_aspen_clay : R.drawable.frame_aspen_clay);
      case "black":
        return isLarge ? R.drawable.high_res_frame_black_gunmetal : R.drawable.frame_charcoal;
      case "ivory":
        return isLarge ? R.drawable.high_res_frame_ivory_rosegold : R.drawable.frame_ivory;
      case "mason":
        return trimColor.equals("white") ? (isLarge ? R.drawable.high_res_frame_mason_white : R.drawable.frame_mason_white)
            : trimColor.equals("clay") ? (isLarge ? R.drawable.high_res_frame_mason_clay : R.drawable.frame_mason_blue)
            : trimColor.equals("warmstone") ? (isLarge ? R.drawable.high_res_frame_mason_warmstone : R.drawable.frame_mason_warm_stone)
            : (isLarge ? R.drawable.high_res_frame_mason_graphite : R.drawable.frame_mason);
      case "reely":
        // reely ignores isLarge and returns its small drawable.
        return R.drawable.frame_reely_charcoal;
      case "slate":
        return isLarge ? R.drawable.high_res_frame_slate_slate : R.drawable.frame_slate;
      case "smith":
        return trimColor.equals("onyx") ? (isLarge ? R.drawable.high_res_frame_smith_onyx : R.drawable.frame_smith_onxy)
            : trimColor.equals("aram") ? (isLarge ? R.drawable.high_res_frame_smith_aram : R.drawable.frame_smith_aram)
            : (isLarge ? R.drawable.high_res_frame_smith_rose : R.drawable.frame_smith_rose);
      case "griffin":
        return trimColor.equals("limestone") ? (isLarge ? R.drawable.high_res_frame_griffin_limestone : R.drawable.frame_griffin_limestone)
            : (isLarge ? R.drawable.high_res_frame_griffin_railing : R.drawable.frame_griffin_railing);
      case "iridescent":
        return isLarge ? R.drawable.high_res_frame_iridescent_iridescent : R.drawable.frame_stardust;
      case "masonlx":
        return trimColor.equals("pebble") ? (isLarge ? R.drawable.high_res_frame_masonlx_pebble : R.drawable.frame_masonlx_pebble)
            : (isLarge ? R.drawable.high_res_frame_masonlx_sandstone : R.drawable.frame_masonlx_sandstone);
      case "imprint":
        return isLarge ? R.drawable.high_res_frame_imprint : R.drawable.frame_imprint;
      default:
        // Any unlisted or empty matting lands here; for example "Oak" lower-cases to "oak" and
        // returns the masonlx pebble drawable when small.
        return isLarge ? R.drawable.high_res_frame_carverlx_gravel : R.drawable.frame_masonlx_pebble;
    }
    // Sutton, and Cooper without a charcwhite or mat trim, end up here.
    if (trimColor.equals("silver") && isLarge) {
      return R.drawable.high_res_frame_sutton_silver;
    }
    return R.drawable.frame_sutton_silver;
  }

  public static int getFrameBackgroundColor(Frame frame, Context context) {
    // Accent color when the trim names one of DeviceProfile.DARK_FINISHES; light grey otherwise,
    // including when the trim is null.
    return isTrimColorListed(frame) ? ColorUtils.getColor(context, R.color.accent_color) : ColorUtils.getColor(context, R.color.xxxlight_grey);
  }

  public static boolean isLandscape16x10(Frame frame) {
    // Null-safe, and the ratio must equal landscape_16_10 exactly, including case.
    return frame != null && "landscape_16_10".equals(frame.getDisplayAspectRatio());
  }

  public static boolean isWifiSetupReady(Frame frame) {
    // All five conditions must hold, and the frame must not be null because it is dereferenced
    // first.
    return !frame.isGift() && !frame.isForcedWifiWaitingOnConnection() && !frame.isSharedAlbum() && frame.getSerial() != null && frame.getWifiNetwork() != null;
  }

  public static boolean isLightMatting(Frame frame) {
    // Matched after lower-casing, so "Walnut" counts; a null matting becomes empty and returns
    // false.
    String mattingColor = frame.getMattingColor() == null ? "" : frame.getMattingColor().toLowerCase();
    switch (mattingColor) {
      case "jablue":
      case "quartz":
      case "walnut":
      case "blue":
      case "gray":
      case "lava":
      case "black":
      case "ivory":
      case "slate":
      case "white":
      case "iridescent":
        return true;
      default:
        return false;
    }
  }


  public static boolean isNonStandardMatting(Frame frame) {
    String mattingColor;
    if (frame.getMattingColor() == null) {
      mattingColor = "";
    } else {
      mattingColor = frame.getMattingColor().toLowerCase();
    }
    int index;
    // First step maps the lower-cased matting to an index, with -1 for unlisted or null values.
    switch (mattingColor) {
      case "jablue":
        index = 0;
        break;
      case "blue":
        index = 1;
        break;
      case "black":
        index = 2;
        break;
      case "ivory":
        index = 3;
        break;
      case "quartz":
        index = 4;
        break;
      case "lava":
        index = 5;
        break;
      case "slate":
        index = 6;

        break;
      case "iridescent":
        index = 7;
        break;
      case "walnut":
        index = 8;
        break;
      case "white":
        index = 9;
        break;
      case "gray":
        index = 10;
        break;
      default:
        index = -1 ;
    }
    boolean result;

    // Only indices 0 to 4 (jablue, blue, black, ivory, quartz) count as standard. Lava, slate,
    // iridescent, walnut, white, gray and every unlisted matting give true; for example "Slate"
    // maps to 6 and returns true.
    switch (index) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
        result = false;
        break;
      default:
        result = true;
        break;
    }
    return result;
  }

  public static PaddingRects getPaddingRects(int id, Context context) {
    // A cache hit returns the stored object itself, so every caller for that id shares the same
    // Rect instances.
    PaddingRects paddingRects = paddingCache.get(id);
    if (paddingRects != null) {
      return paddingRects;
    }
    Drawable drawable = ColorUtils.getDrawable(context, id);
    // Only bitmap drawables can be scanned. Other types raise an assertion and return null without
    // being cached, so the next call measures again.
    if (!(drawable instanceof BitmapDrawable)) {
      AppLog.assertFail("getPadding not a bitmap");
      return null;
    }
    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
    // Four scans: first-opaque and far-edge, each run along the middle row (for left) and along
    // the middle column (for top).
    int left = findOpaqueEdge(bitmap, context, false, false);
    int top = findOpaqueEdge(bitmap, context, true, false);
    int farLeft = findOpaqueEdge(bitmap, context, false, true);
    int farTop = findOpaqueEdge(bitmap, context, true, true);
    // Right and bottom mirror the left and top insets, so only two edges are scanned: a 200x300
    // bitmap with left 12 and top 20 gives Rect(12, 20, 188, 280).
    Rect rect = new Rect(left, top, bitmap.getWidth() - left, bitmap.getHeight() - top);
    Rect farRect = new Rect(farLeft, farTop, bitmap.getWidth() - farLeft, bitmap.getHeight() - farTop);
    PaddingRects computed = new PaddingRects(rect, farRect);
    paddingCache.put(id, computed);
    return computed;
  }

  // Scans the middle column (vertical) or row. Without findFarEdge it returns the first opaque pixel;
  // with it, it stops once the transparent gap after an opaque run exceeds a quarter of the length.
  public static int findOpaqueEdge(Bitmap bitmap, Context context, boolean vertical, boolean findFarEdge) {
    int length = vertical ? bitmap.getHeight() : bitmap.getWidth();
    // A quarter of the scan length: a 400-pixel column allows up to 100 transparent pixels after
    // an opaque run before the far search stops.
    int gapLimit = length / 4;
    boolean seenOpaque = false;
    int gap = 0;
    for (int pos = 0; pos < (vertical ? bitmap.getHeight() : bitmap.getWidth()); pos++) {
      // Any alpha above zero counts as opaque; the scan line is the middle column when vertical
      // and the middle row otherwise.
      if (Color.alpha(vertical ? bitmap.getPixel(bitmap.getWidth() / 2, pos) : bitmap.getPixel(pos, bitmap.getHeight() / 2)) > 0) {
        if (!findFarEdge) {
          return pos;
        }
        seenOpaque = true;
        // An opaque pixel resets the gap, so only a transparent run longer than gapLimit ends the
        // far-edge search.
        gap = 0;
      } else if (seenOpaque) {
        gap++;
        if (gap > gapLimit) {
          // Trace with gapLimit 100 and opaque pixels 10 to 30: gap reaches 101 at pos 131, which
          // returns 131 - 101 - 1 = 29.
          return (pos - gap) - 1;
        }
      }
    }
    // Reached when no pixel is opaque, or in far mode when opaque pixels continue to within
    // gapLimit of the end; both cases report 0.
    return 0;
  }

  public static String getLocalizedString(Context context, String language) {
    // Prefix match on the lower-cased code: "de-AT" gives German and "fr" gives French, while
    // null, empty, en and every other language give English.
    return (language == null || language.isEmpty() || language.toLowerCase().startsWith("en")) ? context.getResources().getString(R.string.languages_english) : language.toLowerCase().startsWith("de") ? context.getResources().getString(R.string.languages_german) : language.toLowerCase().startsWith("fr") ? context.getResources().getString(R.string.languages_french) : context.getResources().getString(R.string.languages_english);
  }

  public static String getFrameDisplayName(Frame frame, Resources resources) {
    String string;
    // Checks run in order (null frame, shared album, gift, own name, owner name), and the first
    // match decides the result.
    if (frame == null) {
      return resources.getString(R.string.frame_title_with_name, resources.getString(R.string.frame_display_name));
    } else if (frame.isSharedAlbum()) {
      // Shared albums never fall back to owner naming; a missing name raises an assertion and
      // shows the unknown label.
      if (frame.getName() == null || frame.getName().isEmpty()) {
        AppLog.assertFail("Shared Albums found with null or empty name");
        return resources.getString(R.string.my_photos_frame_name_unknown);
      }
      return frame.getName();
    } else if (frame.getFrameGift() != null) {
      // Gift frames put the recipient's name into the address string, or the unknown-tab label
      // when that name is null.
      string = frame.getFrameGift().getRecipientName();
      if (string == null) {
        string = resources.getString(R.string.frame_gift_unknown_frame_tab_name);
      }
      return resources.getString(R.string.screen_frame_display_name_address, string);
    } else if (frame.getName() != null && !"".equals(frame.getName()) && !"null".equals(frame.getName())) {
      return frame.getName();
    } else {
      // Without an owner name, the generic display name fills the title format.
      if (frame.getOwner() == null || frame.getOwner().getName() == null) {
        string = resources.getString(R.string.frame_display_name);
      } else {
        string = frame.getOwner().getName();
      }
      return resources.getString(R.string.frame_title_with_name, string);
    }
  }

  public static int countGiftSteps(Frame frame) {
    if (frame.getFrameGift() == null) {
      // Without a gift, all four steps count as done, and the frame manager count is not updated
      // on this path.
      return 4;
    }
    int steps = 0;
    // Each of the four steps counts when it is completed or explicitly skipped, so the result runs
    // from 0 to 4; a gift message plus skipped invites and nothing else gives 2.
    if (frame.getFrameGift().getGiftMessage() != null || frame.getFrameGift().getSelectedAsset() != null || frame.getFrameGift().isSkippedMessage()) {
      steps++;
    }
    if (!frame.getContributorTokens().isEmpty() || !frame.getContributors().isEmpty() || frame.getFrameGift().isSkippedInvites()) {
      steps++;
    }
    if (hasPhotos(frame) || frame.getFrameGift().isSkippedPhotos()) {
      steps++;
    }
    if (isForcedWifiWaiting(frame) || frame.getFrameGift().getSkippedWifi() != null) {
      steps++;
    }
    // Side effect: stores the count on the shared frame manager before returning it.
    ClientData.getInstance().getFrameManager().setCount(steps);
    return steps;
  }

  public static boolean isForcedWifiWaiting(Frame frame) {
    // Calling equals on the constant means a null state simply gives false.
    return "forced_wifi_waiting".equals(frame.getForcedWifiState());
  }

  public static boolean hasPhotos(Frame frame) {
    FrameGift frameGift = frame.getFrameGift();
    if (frameGift == null) {
      return false;
    }
    // A null asset count, or a count of exactly 1 while the gift has a selected asset, is checked
    // against the session cache for this frame's id; otherwise any positive count is enough.
    if (frame.getNumAssets() == null || (frame.getNumAssets().intValue() == 1 && frame.getFrameGift().getSelectedAsset() != null)) {
      return ClientData.getInstance().getSessionCache().getOrCreateForFrame(frame.getId().toString()).getAssets().size() > 0;
    }
    return frame.getNumAssets().intValue() > 0;
  }

  public static float getRotation(Frame frame) {
    return getRotationDegrees(frame, false);
  }

  public static float getRotationDegrees(Frame frame, boolean ignoreTrim) {
    if (ignoreTrim) {
      // With ignoreTrim only orientation matters: portrait gives 0 and landscape gives 90.
      return frame.isPortrait() ? 0.0f : 90.0f;
    } else if (!frame.supportsFrameTrimDisplay()) {
      return 0.0f;
    } else {
      // With trim display, landscape frames stay at 0 and portrait frames turn 90, or -90 for
      // non-standard matting; so a portrait lava frame gives -90 and a portrait blue frame gives
      // 90.
      if (!frame.isPortrait()) {
        return 0.0f;
      }
      return isNonStandardMatting(frame) ? -90.0f : 90.0f;
    }
  }

  /**
   * Returns true when the first digit after the last hyphen of the serial is odd. The frame's own
   * serial wins over the gift's fulfilled hardware serial, and a null frame or a missing serial
   * gives TRUE. Example: "AB-3124" reads "3124", whose first digit 3 gives true.
   */
  public static Boolean isSerialEven(Frame frame) {
    if (frame != null) {
      String serial = frame.getSerial();
      String fulfilledSerial = null;
      if (frame.getFrameGift() != null) {
        fulfilledSerial = frame.getFrameGift().getFulfilledHwSerial();
      }
      if (serial != null) {
        // Without a hyphen, lastIndexOf gives -1, so the whole serial is read; a trailing hyphen
        // leaves an empty string and charAt throws.
        return Boolean.valueOf(isOddFirstDigit(serial.substring(serial.lastIndexOf("-") + 1)));
      } else if (fulfilledSerial != null) {
        return Boolean.valueOf(isOddFirstDigit(fulfilledSerial.substring(fulfilledSerial.lastIndexOf("-") + 1)));
      }
    }
    return Boolean.TRUE;
  }

  public static boolean isOddFirstDigit(String digits) {
    // Only the first character is parsed, and a non-digit throws NumberFormatException.
    return Integer.parseInt(String.valueOf(digits.charAt(0))) % 2 == 1;
  }

  public static boolean isTrimColorListed(Frame frame) {
    // Compared against lower-cased enum constant names; a null trim becomes empty and matches none
    // of them.
    String lowerCase = frame.getTrimColor() == null ? "" : frame.getTrimColor().toLowerCase();
    for (DeviceProfile.Finish finish : DeviceProfile.DARK_FINISHES) {
      if (finish.name().toLowerCase().equals(lowerCase)) {
        return true;
      }
    }
    return false;
  }

  public static long parseVersion(String version) {
    try {
      // Everything from the first hyphen on is dropped: "2.1.30-beta" becomes "2.1.30".
      if (version.contains("-")) {
        version = version.split("-")[0];
      }
      String[] split = version.split("\\.");
      // Exactly three parts are required; two-part or four-part strings return -1.
      if (split.length == 3) {
        // The weights 1,000,000 and 10,000 keep versions in order while minor stays under 100 and
        // patch under 10,000; "2.1.30" gives 2,010,030.
        return (long) ((Integer.parseInt(split[0]) * 1000000) + (Integer.parseInt(split[1]) * 10000) + Integer.parseInt(split[2]));
      }
      return -1;
    } catch (NumberFormatException unused) {
      AppLog.warn("FrameUtil", "Unable to parse number component of frame version: " + version);
      return -2;
    }
  }

  /**
   * Videos longer than a clip play only on frames that play video on their own.
   */
  public static boolean supportsLongVideos(Frame frame) {
    return frame.supportsVideoAutoPlay();
  }

  public static boolean isVersionSupported(Frame frame) {
    String softwareVersion = frame == null ? null : frame.getSoftwareVersion();
    // A null frame or null version fails. "1.5.505" gives 1,050,505, just below the minimum, while
    // "1.6.0" gives 1,060,000 and passes.
    return softwareVersion != null && parseVersion(softwareVersion) >= MIN_SOFTWARE_VERSION;
  }

  public static void schedulePoll(final int count, final UUID uuid, final Context context, final long delay) {
    // A count of zero or less ends the chain without posting anything; otherwise pollNext runs
    // after delay.
    if (count > 0) {
      MainThreadUtils.postDelayed(new Runnable() {
        @Override
        public final void run() {
          pollNext(uuid, context, count, delay);
        }
      }, delay);
    }
  }

  public static void pollNext(UUID uuid, Context context, int count, long delay) {
    // The count is decremented before refreshing, so a chain started by pollFrame with count 3
    // refreshes at counts 3, 2, 1 and 0, four requests in all.
    pollFrame(uuid, context, count - 1, delay);
  }

  public static void pollFrame(final UUID uuid, final Context context, final int count, final long delay) {
    // Success schedules the next poll with the same count, which pollNext then lowers; an error
    // only logs, so the chain stops at the first failure.
    ClientData.getInstance().refreshFrame(uuid, new ClientData.RequestOptions(context)
        .setCompletionListener(() -> schedulePoll(count, uuid, context, delay))
        .setErrorListener(e -> logPollError(count, e)));
  }

  public static void logPollError(final int count, APIClient.APIException aPIException) {
    // Logs the count that was left when a failure ended polling; nothing is rescheduled.
    AppLog.warn("FrameUtil", "pollFrame error, stopping at [count: " + count + "]");
  }
}
