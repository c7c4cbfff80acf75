/*
 * Builds Android intents for photo picking, store listings, email, SMS, help pages, Wi-Fi settings
 * and text sharing, and sends in-process broadcasts about frame changes and version codes. Most
 * launchers check resolveActivity before startActivity, so nothing happens when no app can handle
 * the intent. openHelpUrl and sendEmail report that outcome as a boolean. sendSupportEmail gathers
 * account, package, OS, device and frame details into the message text and delivers it through
 * sendEmail.
 */
package com.rendania.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Map;
import java.util.UUID;

import unnamed.ListJoiner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class IntentUtil {
    /**
     * The intent is limited to one package. It returns null when that app is absent or cannot
     * handle the pick, so callers need their own fallback.
     */
    public static Intent getPhotoPickerIntent(PackageManager packageManager) {
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("vnd.android.cursor.dir/video");
        intent.setType("vnd.android.cursor.dir/image");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        intent.setPackage("com.google.android.apps.photos");
        if (intent.resolveActivity(packageManager) != null) {
            return intent;
        }
        return null;
    }

    /**
     * Opens the store listing for this app's own package name.
     */
    public static void openAppStoreListing(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Finds every app that handles a mailto VIEW. The first becomes the chooser's target, and the
     * launch intents of the rest are added as labelled initial intents with their icons. Nothing
     * is launched unless at least one app beyond the first returns a launch intent.
     */
    public static void openEmailChooser(Context context) {
        if (context != null) {
            Intent sendIntent = new Intent("android.intent.action.VIEW", Uri.parse("mailto:"));
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(sendIntent, 0);
            if (resolveInfo.size() > 0) {
                Intent senToAppIntent = packageManager.getLaunchIntentForPackage(resolveInfo.get(0).activityInfo.packageName);
                Intent chooserIntent = Intent.createChooser(senToAppIntent, "Open email with…");
                List<LabeledIntent> extraIntents = new ArrayList<>();
                // Starts at 1 because entry 0 is already the chooser's target.
                for (int i = 1; i < resolveInfo.size(); i++) {
                    ResolveInfo ri = resolveInfo.get(i);
                    String packageName = ri.activityInfo.packageName;
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        extraIntents.add(new LabeledIntent(intent, packageName, ri.loadLabel(packageManager), ri.icon));
                    }
                }
                if (!extraIntents.isEmpty()) {
                    chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", extraIntents.toArray(new LabeledIntent[extraIntents.size()]));
                    if (chooserIntent.resolveActivity(packageManager) != null) {
                        context.startActivity(chooserIntent);
                    }
                }
            }
        }
    }

    /**
     * Unlike openAppStoreListing, this opens the listing for any package id the caller passes.
     */
    public static void openPlayStorePage(Context context, String applicationId) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format("market://details?id=%s", new Object[]{applicationId})));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void openSmsApp(Context context) {
        Intent smsAppIntent = new Intent("android.intent.action.SENDTO");
        smsAppIntent.setData(Uri.parse("smsto:"));
        if (smsAppIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(smsAppIntent);
        }
    }

    /**
     * For help-site URLs with no utm_ parameter yet, fixed campaign parameters are appended.
     * ".../help/a" becomes ".../help/a?utm_source=…", while ".../help?x=1" becomes
     * ".../help?x=1&utm_source=…". The final URL is tracked. If no app can open it, a long message
     * is shown and false is returned.
     */
    public static boolean openHelpUrl(Context context, String helpUrl) {
        String separator;
        if (helpUrl.contains("vendor.example/help")) {
            if (!helpUrl.contains("utm_")) {
                if (helpUrl.contains("?")) {
                    separator = "&";
                } else {
                    separator = "?";
                }
                helpUrl = helpUrl + separator + "utm_source=vendor_app&utm_medium=help_center&utm_campaign=support";
            }
        }
        Map properties = new HashMap();
        properties.put("url", helpUrl);
        ClientAnalytics.getInstance().track("Support: PresentUrl", properties);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(helpUrl));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }
        AppMessages.createMessage(context.getString(R.string.support_no_browser_app), context, null, AppMessages.MessageDuration.LONG).show();
        return false;
    }

    public static void openWifiSettings(Context context) {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        if (context != null && intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The action and the extra name both come from string resources, so receivers must register
     * with the same resource values. LocalBroadcastManager delivers only within this process.
     */
    public static void broadcastFrameRemoved(Context context, UUID frameId) {
        Intent intent = new Intent(context.getString(R.string.local_broadcast_frame_removed));
        intent.putExtra(context.getString(R.string.extra_frame_id), frameId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastFrameChanged(Context context, UUID frameId) {
        Intent intent = new Intent(context.getString(R.string.local_broadcast_frame_changed));
        intent.putExtra(context.getString(R.string.extra_frame_id), frameId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends the current, required and latest version codes in one broadcast, each under its own
     * resource-named extra.
     */
    public static void broadcastIntValues(Context context, int currentVersion, int requiredVersion, int latestVersion) {
        Intent intent = new Intent(context.getString(R.string.local_broadcast_int_values));
        intent.putExtra(context.getString(R.string.extra_int_value_current_version_code), currentVersion);
        intent.putExtra(context.getString(R.string.extra_int_value_required_version_code), requiredVersion);
        intent.putExtra(context.getString(R.string.extra_int_value_latest_version_code), latestVersion);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * SENDTO with a mailto URI limits the match to email apps. The recipient appears both in the
     * URI and in EXTRA_EMAIL. Returns whether an app was found and started.
     */
    public static boolean sendEmail(Context context, String recipient, String subject, String text) {
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:" + recipient));
        intent.putExtra("android.intent.extra.EMAIL", new String[]{recipient});
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", text);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Any value that cannot be found becomes "unknown": the reply address when nobody is signed
     * in, and the version when package lookup fails.
     */
    public static void sendSupportEmail(Context context) {
        ClientAnalytics.getInstance().track("Support: Email");
        User me = ClientData.getInstance().getAccountManager().getCurrentUser();
        String unknown = "unknown";
        String replyEmail = me == null ? unknown : me.getEmail();
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // version info stays "unknown"
        }
        String versionInfo = unknown;
        if (packageInfo != null) {
            versionInfo = packageInfo.versionName + " (" + packageInfo.versionCode + ")";
        }
        String osVersion = Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
        String deviceInfo = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // The manufacturer is prefixed only when the model does not already start with it, so
        // "Acme" and "X1" give "Acme X1", while model "Acme X1" stays as it is.
        if (!deviceInfo.startsWith(manufacturer)) {
            deviceInfo = manufacturer + " " + deviceInfo;
        }
        List<String> frameDescs = new ArrayList();
        Frame selectedFrame = ClientData.getInstance().getFrameManager().getSelectedFrame();
        PushdModel currentUser = ClientData.getInstance().getAccountManager().getCurrentUser();
        // Each frame is described by its serial, or "not setup" when it has none. Tags follow in a
        // fixed order (owner, selected, gift), so a frame can read "SN1 (owner, selected)".
        for (Frame frame : ClientData.getInstance().getFrameManager().getFrames()) {
            boolean isSelected;
            StringBuilder sb = new StringBuilder();
            // A frame counts as selected when it matches the selected frame by serial or by id.
            if (selectedFrame == null || (!Objects.equals(selectedFrame.getSerial(), frame.getSerial()) && !Objects.equals(selectedFrame.getId(), frame.getId()))) {
                isSelected = false;
            } else {
                isSelected = true;
            }
            // Ownership compares the owner's id with the signed-in user's id. It is false when
            // either the user or the owner is missing.
            boolean isOwner = currentUser != null && frame.getOwner() != null && frame.getOwner().getId().equals(currentUser.getId());
            Object serial = frame.getSerial() == null ? "not setup" : frame.getSerial();
            sb.append(serial);
            if (isSelected || isOwner || frame.getFrameGift() != null) {
                List<String> tags = new ArrayList();
                if (isOwner) {
                    tags.add("owner");
                }
                if (isSelected) {
                    tags.add("selected");
                }
                if (frame.getFrameGift() != null) {
                    tags.add("gift");
                }
                sb.append(" (").append(ListJoiner.join(tags, ", ")).append(")");
            }
            frameDescs.add(sb.toString());
        }
        // The five values fill the support message format in order: reply email, app version, OS
        // version, device, and the joined frame list. A failed send is only tracked.
        if (!sendEmail(context, context.getResources().getString(R.string.app_support_email), context.getResources().getString(R.string.support_email_subject), context.getResources().getString(R.string.support_email_message, new Object[]{replyEmail, versionInfo, osVersion, deviceInfo, ListJoiner.join(frameDescs, ", ")}))) {
            ClientAnalytics.getInstance().track("Support: EmailNotAvailable");
        }
    }

    /**
     * The chooser has no title. Nothing is started if no app accepts plain-text SEND.
     */
    public static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setType("text/plain");
        Intent chooserIntent = Intent.createChooser(intent, null);
        if (chooserIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooserIntent);
        }
    }
}
