/*
 * Gathers process-wide configuration for the frame and phone apps: device identity (serial number,
 * Android id, frame UUID, registration digits), backend URLs and headers, saved Wi-Fi credentials,
 * the auth token and screen orientation. The single INSTANCE must receive init(context) first;
 * that stores the application context, and every method that goes through ensureInitialized or
 * getPrefs throws IllegalStateException until then. Most values are read lazily and then cached in
 * fields, while persistent ones live in the private SharedPreferences file or under the private
 * directory on disk. Static helpers read system properties and text files for callers that have no
 * context.
 */
package com.rendania.frame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.rendania.client.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import unnamed.ApiConfig;
import unnamed.AppPrefs;
import unnamed.DeviceType;
import unnamed.WifiCredentials;
import unnamed.WifiCredentialsList;

/**
 * Process-wide settings singleton. init must run before any method that calls ensureInitialized.
 */
public class Config implements ApiConfig {
   /**
    * Cached by readSerialNumber; null until the first call, then fixed for the life of the
    * process.
    */
   public static String serialNumber;
   public static String channel;
   public static String buildVariant;
   public static Config INSTANCE = new Config();
   public static String cachedValue = null;

   /**
    * Each pattern captures the kilobyte figure from one meminfo-style line, for example "MemFree:
    * 524288 kB" followed by whitespace yields group 1 = "524288".
    */
   public static final Pattern MEM_FREE_PATTERN = Pattern.compile("MemFree:\\s+(\\d+) kB\\s");
   public static final Pattern CACHED_PATTERN = Pattern.compile("Cached:\\s+(\\d+) kB\\s");
   public static final Pattern BUFFERS_PATTERN = Pattern.compile("Buffers:\\s+(\\d+) kB\\s");
   public static final Pattern ION_USED_PATTERN = Pattern.compile("IonUsed:\\s+(\\d+) kB\\s");
   public static final Pattern CMA_FREE_PATTERN = Pattern.compile("CmaFree:\\s+(\\d+) kB\\s");
   public static final String[] PRIVATE_DIRS = {"/data", "/cache", "/logger", "/mnt/private", "/bootloader"};

   /**
    * Evaluated once when INSTANCE is built during class loading, so a file created later is not
    * noticed.
    */
   public boolean hasCanaryInstructions = new File("/sdcard/canary_instructions.json").exists();

   /**
    * Default source for analytics super properties: reports Build.MODEL and reports itself
    * available on every device.
    */
   public static DeviceInfo DEVICE_INFO = new DeviceInfo() {
      @Override
      public String getModel() {
         return Build.MODEL;
      }

      @Override
      public boolean isAvailable() {
         return true;
      }
   };

   public Context context;
   /**
    * Volatile so a UUID loaded or generated by getFrameId on one thread is seen by others; null
    * until first requested.
    */
   public volatile UUID frameId;
   /**
    * Tri-state cache for isStagingBuild: null means not yet determined (or the lookup failed), so
    * the next call tries again.
    */
   public Boolean isStaging;
   public String registrationDigits;
   public String androidId;
   public String userId;

   /**
    * Reads an Android system property through reflection on the hidden
    * SystemProperties.get(String); any of the caught reflection failures is logged and, like a
    * null or empty result, falls back to defValue, so ro.boot.serialno with nothing set returns
    * "unknown" when that is the default passed.
    */
   public static String getSystemProperty(String key, String defValue) {
      String value = null;
      try {
         Class spClass = Class.forName("android.os.SystemProperties");
         Method get = spClass.getDeclaredMethod("get", String.class);
         value = (String)get.invoke(null, key);
      } catch (ClassNotFoundException e) {
         AppLog.errorThrowable(Config.class.getSimpleName(), "can't get system property " + key, e);
      } catch (InvocationTargetException e) {
         AppLog.errorThrowable(Config.class.getSimpleName(), "can't get system property " + key, e);
      } catch (NoSuchMethodException e) {
         AppLog.errorThrowable(Config.class.getSimpleName(), "can't get system property " + key, e);
      } catch (IllegalAccessException e) {
         AppLog.errorThrowable(Config.class.getSimpleName(), "can't get system property " + key, e);
      }

      if (value == null || value.isEmpty()) {
         value = defValue;
      }

      return value;
   }

   /**
    * Treats the build as an emulator when the build fingerprint contains "generic" or "emulator";
    * a null fingerprint counts as real hardware.
    */
   public static boolean isEmulator() {
      return Build.FINGERPRINT != null && (Build.FINGERPRINT.contains("generic") || Build.FINGERPRINT.contains("emulator"));
   }

   public static String readFirstLine(String filename) {
      return readFileLine(filename, true);
   }

   /**
    * The callback records the line and returns true, which stops readLines after the first line;
    * an empty file, a missing file or a read error before any line leaves null.
    */
   public static String readFileLine(String filename, final boolean warnOnMissing) {
      // One-element array so the anonymous callback can write the result back.
      final String[] result = {null};
      readLines(filename, warnOnMissing, new LineCallback() {
         @Override
         public boolean onLine(String line) {
            result[0] = line;
            return true;
         }
      });
      return result[0];
   }

   /**
    * Streams the file as US-ASCII one line at a time until the callback returns true or the file
    * ends. A missing file is logged at ERROR when warnOnMissing is set and at WARN otherwise;
    * other read errors are logged, not thrown, and the reader is closed in the finally block
    * whenever it was opened.
    */
   public static void readLines(final String filename, boolean warnOnMissing, LineCallback callback) {
      BufferedReader reader = null;
      try {
         reader = new BufferedReader(
               new InputStreamReader(new FileInputStream(filename), "US-ASCII"));
         String line;
         while ((line = reader.readLine()) != null) {
            if (callback.onLine(line)) {
               break;
            }
         }
      } catch (FileNotFoundException e) {
         AppLog.log(warnOnMissing ? Log.ERROR : Log.WARN, "Config", "file not found " + filename, e);
      } catch (IOException e) {
         AppLog.errorThrowable("Config", "can't read file " + filename, e);
      } finally {
         if (reader != null) {
            try {
               reader.close();
            } catch (IOException e) {
               AppLog.errorThrowable("Config", "can't close file " + filename, e);
            }
         }
      }
   }

   public static String getSerialNumber() {
      return readSerialNumber();
   }

   /**
    * Emulators get a random serial, since they are not read from the boot serial property; real
    * devices read ro.boot.serialno, falling back to "unknown". The first answer is kept in the
    * static field, so the random one stays stable within one process but changes across restarts.
    */
   public static String readSerialNumber() {
      if (serialNumber == null) {
         if (isEmulator()) {
            serialNumber = generateSerialNumber();
         } else {
            serialNumber = getSystemProperty("ro.boot.serialno", "unknown");
         }
      }
      return serialNumber;
   }

   /**
    * Pads the fixed six-character prefix with random decimal digits until the string is 12
    * characters long, so six digits are appended, for example "L99-11" plus "483920".
    */
   public static String generateSerialNumber() {
      StringBuilder sb = new StringBuilder("L99-11");
      char[] alphabet = "0123456789".toCharArray();
      Random r = new Random();
      while (sb.length() < 12) {
         sb.append(alphabet[r.nextInt(alphabet.length)]);
      }
      return sb.toString();
   }

   /**
    * Runs the sync command to write file system changes to disk
    */
   public static boolean syncFrame() {
      // Exit status 0 counts as success; the result is logged whatever it is.
      final ExecHelper.ExecResult result = ExecHelper.exec(new String[]{"sync"});
      AppLog.error(Config.class.getSimpleName(), result.toString());
      return result.exitStatus == 0;
   }

   public static Config getInstance() {
      return INSTANCE;
   }

   /**
    * Only AXP boards expose this sysfs value; elsewhere, and when the file is missing
    * (readFirstLine gives null, which Long.valueOf rejects with NumberFormatException) or
    * unparsable, the result is -1.
    */
   public long getUptimeAtInit() {
      if (DeviceType.isAxpBoard()) {
         try {
            return Long.valueOf(readFirstLine("/sys/devices/platform/axp81x_board/axp81x_uptime_at_init"));
         } catch (NumberFormatException e) {
            AppLog.errorThrowable("Config", "could not parse uptime at init", e);
            return -1;
         }
      }
      return -1;

   }

   /**
    * A non-null context marks that init already ran, so later calls return at once and the first
    * context wins. The application context is stored before anything else because isDebuggable and
    * isClientPackage read it, and isClientPackage throws without it. Non-client packages then load
    * or create their registration digits and check the saved Wi-Fi credentials.
    */
   public void init(Context context) {
      if (this.context != null) {
         return;
      }
      this.context = context.getApplicationContext();

      if (isDebuggable()) {
         if (isClientPackage()) {
            AppLog.setCrashlyticsDeviceId(getAndroidId());
         } else {
            AppLog.setCrashlyticsFrameInfo();
         }
      }

      if (!isClientPackage()) {
         ensureRegistrationDigits();
         checkWifiCredentials();
      }
   }

   /**
    * This is one 4-digit random number, that will be stored on-device.
    */
   public final void ensureRegistrationDigits() {
      // Cached in the field after the first call, so the file is read at most once per process.
      if (registrationDigits == null) {
         String digitFilePath = getPrivateDir() + "/registration_digits";
         // warnOnMissing is false because a missing file is the normal first-run case.
         String digits = readFileLine(digitFilePath, false);
         if (digits == null || digits.isEmpty()) {
            // nextInt(9999) gives 0 to 9998, so adding 1 yields 1 to 9999, zero-padded to four
            // characters: 42 becomes "0042"; "0000" never appears.
            digits = String.format(Locale.US, "%04d", new SecureRandom().nextInt(9999) + 1);
            AppLog.debug("Config", "Generated registration digits: " + digits);

            try (Writer t = new FileWriter(digitFilePath)) {
               t.write(digits);
               t.close();
               // Flushes the new file to storage so the digits survive a sudden power loss; if
               // writing fails the digits still hold for this process but a new value is generated
               // on the next run.
               Config.syncFrame();
            } catch (IOException e) {
               AppLog.errorThrowable("Config", "problem persisting digits", e);
            }
         }
         registrationDigits = digits;
      }
   }

   /**
    * Package-name prefix test; throws before init and returns false when the package name is null.
    */
   public final boolean isClientPackage() {
      ensureInitialized();
      if (context.getPackageName() == null) {
         return false;
      }

      return context.getPackageName().startsWith("com.rendania.client");
   }

   public final boolean isUpdaterPackage() {
      ensureInitialized();
      if (context.getPackageName() == null) {
         return false;
      }

      return context.getPackageName().startsWith("com.rendania.updater");
   }

   /**
    * The id is passed to crash reporting only in debuggable builds; the field itself is set either
    * way.
    */
   public void setUserId(String userId) {
      if (isDebuggable()) {
         AppLog.setCrashlyticsDeviceId(userId);
      }
      this.userId = userId;
   }

   /**
    * Stores the token synchronously through commitEditor under the key that getAuthToken reads.
    */
   public void setAuthToken(String token) {
      AppLog.error("Config", "setting auth token");
      SharedPreferences.Editor editor = getPrefs().edit();
      editor.putString("frameAuthToken", token);
      commitEditor(editor);
   }

   public boolean isDebuggable() {
      return AppLog.isCrashlyticsEnabled(context);
   }

   /**
    * Creates the directory on first use and opens it to read, write and execute for every user;
    * when it already exists its permissions are left as they are.
    */
   public final File getPrivateDir() {
      File result = new File("/mnt/private/app/");
      if (!result.exists()) {
         result.mkdirs();
         result.setReadable(true, false);
         result.setWritable(true, false);
         result.setExecutable(true, false);
      }
      return result;
   }

   @Override
   public String getAndroidId() {
      // Looked up once from secure settings and cached; needs init because it uses the context.
      if (androidId == null) {
         androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      }
      return androidId;
   }

   @Override
   public final String getApiAuthHeader() {
      // Returns null before init.
      return context != null ? context.getResources().getString(R.string.API_AUTH_HEADER) : null;
   }

   @Override
   public String getUserAgent() {
      // Built from the app version, SDK level and whether this is the client or frame package;
      // through isClientPackage it throws before init.
      return String.format(Locale.US, "Aura/%s (Android %d; %s)", getAppVersion(), Build.VERSION.SDK_INT, isClientPackage() ? "Client" : "Frame");
   }

   @Override
   public String getUserId() {
      return userId;
   }

   @Override
   public String getChannel() {
      return channel;
   }

   @Override
   public String getBuildVariant() {
      return buildVariant;
   }

   @Override
   public final boolean isStagingBuild() {
      // Reads the package version name once and treats a "-staging" suffix as a staging build.
      // Before init, or if the lookup fails, the field stays null, the method returns false and
      // the next call retries.
      if (context != null && isStaging == null) {
         try {
            final String variantName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            isStaging = variantName.endsWith("-staging");
         } catch (PackageManager.NameNotFoundException e) {
            AppLog.errorThrowable("Config", "Error getting package info on self (not possible?)", e);
         } catch (RuntimeException re) {
            AppLog.errorThrowable("Log", "problem getting package info", re);
         }
      }
      return isStaging != null && isStaging;
   }

   public final void ensureInitialized() {
      if (context == null) {
         throw new IllegalStateException("Must call init(context) before using the Config class");
      }
   }

   /**
    * The one setting that points both API clients (this class's base URL and the Retrofit client
    * of ApiModule) at another backend, for example a local one in tests: a system property holding
    * a base URL such as "http://127.0.0.1:8080/". Unset, each client keeps its own host.
    */
   public static final String API_BASE_URL_PROPERTY = "rendania.api_base_url";

   /**
    * Read on each call, so setting the system property at runtime takes effect on the next
    * getBaseUrl.
    */
   public static String getApiBaseUrlSetting() {
      return System.getProperty(API_BASE_URL_PROPERTY);
   }

   /**
    * The setting that points the frame message queue client (SqsMessageService) at another SQS
    * endpoint, for example a local one in tests: a system property holding a URL such as
    * "http://127.0.0.1:9324". Unset, the client signs in through Cognito and uses AWS's host.
    */
   public static final String SQS_ENDPOINT_PROPERTY = "rendania.sqs_endpoint";

   public static String getSqsEndpointSetting() {
      return System.getProperty(SQS_ENDPOINT_PROPERTY);
   }

   /**
    * Order of precedence: the override property, then the staging host for staging builds, then
    * the production host. A malformed override ends the process instead of returning a bad URL.
    */
   public URL getBaseUrl() {
      try {
         if (getApiBaseUrlSetting() != null) {
            return new URL(getApiBaseUrlSetting());
         }
         if (isStagingBuild()) {
            return new URL("https://staging-api.frame-service.example/");
         }
         return new URL("https://api.frame-service.example/");
      } catch (MalformedURLException e) {
         AppLog.errorThrowable("Config", "Error creating base URL: ", e);
         System.exit(1);
         // unreachable
         return null;
      }
   }

   /**
    * Returns null before init or when the package manager lookup fails.
    */
   public final String getAppVersion() {
      if (context != null) {
         try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
         } catch (PackageManager.NameNotFoundException e) {
            AppLog.errorThrowable("Config", "Error getting package info on self (not possible?)", e);
         } catch (RuntimeException re) {
            AppLog.errorThrowable("Config", "problem with package manager", re);
         }
      }
      return null;
   }

   /**
    * The phone app's own device id, fixed on its first run and kept in the app's prefs; null
    * before init or before it is first stored.
    */
   public String getClientDeviceId() {
      if (context == null) {
         return null;
      }
      return AppPrefs.getPrefs(context).getString("PREFERENCE_STRING_CLIENT_DEVICE_ID", null);
   }

   /**
    * The phone app keeps a fixed-size HTTP cache; frames size theirs from the free space.
    */
   public boolean useFixedCache() {
      // False before init rather than throwing, since isClientPackage would throw without a
      // context.
      return context != null && isClientPackage();
   }

   public boolean useFixedCacheAndLongTimeout() {
      return false;
   }

   public final File getCacheDirectory() {
      return context.getCacheDir();
   }

   @Deprecated
   public Context getContext() {
      return context;
   }

   /**
    * Returns -1 and raises an assertion failure when called before init.
    */
   public int getCurrentOrientation() {
      if (context != null) {
         return getOrientation(context);
      } else {
         AppLog.assertFail("null context for orientation change");
         return -1;
      }
   }

   /**
    * Null before init or when no token has been stored by setAuthToken.
    */
   public String getAuthToken() {
      if (context == null) {
         return null;
      }

      return getPrefs().getString("frameAuthToken", null);
   }

   /**
    * The frame UUID is generated once, the first time no stored value exists, and saved under
    * "frameId" so later processes reuse it; after that the cached field answers without touching
    * preferences.
    */
   public UUID getFrameId() {
      ensureInitialized();
      if (frameId == null) {
         String nullableFrameId = getPrefs().getString("frameId", null);
         if (nullableFrameId == null) {
            frameId = UUID.randomUUID();
            AppLog.error("Config", "Failed to find existing frame id. New value: " + frameId);

            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString("frameId", frameId.toString());
            commitEditor(editor);
         } else {
            frameId = UUID.fromString(nullableFrameId);
            AppLog.error("Config", "Started with frame id: " + frameId.toString());
         }
      }
      return frameId;
   }

   /**
    * Returns null when nothing is saved. Warm-capable devices keep a list of credentials under
    * "wifiConfig" and hand skipConfigs to its firstUntried; once three or more entries are skipped
    * they return null. Other devices rebuild a single credential from separate keys, starting from
    * wifiSSID.
    */
   public WifiCredentials getWifiConfig(Set<String> skipConfigs) {
      SharedPreferences prefs = getPrefs();
      if (prefs == null) {
         return null;
      }

      if (DeviceProvider.getCapabilities().isWarm()) {
         if (skipConfigs == null || skipConfigs.size() < 3) {
            WifiCredentialsList creds = WifiCredentialsList.parse(getPrefs().getString("wifiConfig", null));
            return creds != null ? creds.firstUntried(skipConfigs) : null;
         }
         return null;
      }

      String wifiSSID = prefs.getString("wifiSSID", null);
      if (wifiSSID == null) {
         return null;
      }

      // WEP keys are stored as a string set, so the array built from them has no guaranteed order.
      Set<String> wepKeys = prefs.getStringSet("wifiWEPKeys", null);

      WifiCredentials c = new WifiCredentials(
            wifiSSID,
            prefs.getString("wifiPassword", null),
            wepKeys == null ? null : wepKeys.toArray(new String[0]),
            prefs.getBoolean("wifiHidden", false),
            prefs.getBoolean("wifiConfigForced", false),
            prefs.getString("eapIdentity", null),
            prefs.getInt("eapMethod", 0),
            prefs.getInt("eapPhase2", 0));
      // An EAP method of -1 alongside a non-empty identity is inconsistent, so it is logged but
      // the credential is still returned.
      if (c.getEapMethod() == -1 && c.getIdentity() != null && !TextUtils.isEmpty(c.getIdentity())) {
         AppLog.warn("Config", "config with identity has invalid WifiEnterpriseConfig.Eap.NONE");
      }
      return c;
   }

   /**
    * Every preference read and write in this class goes through this one file, and it throws
    * before init.
    */
   public final SharedPreferences getPrefs() {
      ensureInitialized();
      return context.getSharedPreferences("PushdFramePrefsFile", Context.MODE_PRIVATE);
   }

   /**
    * Combines the configuration's orientation with the display rotation to pick the exact screen
    * orientation. For example portrait at ROTATION_180 returns SCREEN_ORIENTATION_REVERSE_PORTRAIT
    * and landscape at ROTATION_90 returns SCREEN_ORIENTATION_LANDSCAPE; any other configuration
    * orientation gives UNSPECIFIED.
    */
   public static int getOrientation(Context context) {
      final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
      int orientation = context.getResources().getConfiguration().orientation;
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
         if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
         } else {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
         }
      }

      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
         if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
         } else {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
         }
      }

      return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
   }

   public WifiCredentials getSavedWifiConfig() {
      return getWifiConfig(null);
   }

   /**
    * Raises assertion failures, without changing anything, when the saved pre-shared key or first
    * WEP key is a literal "*".
    */
   public final void checkWifiCredentials() {
      WifiCredentials wifi = getSavedWifiConfig();
      if (wifi == null) {
         return;
      }

      if ("*".equals(wifi.getPreSharedKey())) {
         AppLog.assertFail("saved wifi creds contain asterisk for preSharedKey");
      }

      if (wifi.getWepKeys() != null && wifi.getWepKeys().length > 0) {
         if ("*".equals(wifi.getWepKeys()[0])) {
            AppLog.assertFail("saved wifi creds contain asterisk for wepKeys[0]");
         }
      }
   }

   /**
    * Defaults to ordinal 0 when no demo mode was stored.
    */
   public int getDemoModeOrdinal() {
      ensureInitialized();
      return getPrefs().getInt("stickyDemoModeOrdinal", 0);
   }

   /**
    * commit writes synchronously and reports success; a false result is surfaced as an assertion
    * failure rather than an exception.
    */
   public static void commitEditor(SharedPreferences.Editor editor) {
      AppLog.isOnMainThread();
      if (!editor.commit()) {
         AppLog.assertFail("Couldn't commit SharedPreferences");
      }
   }

   /**
    * Supplies the device model used for analytics super properties.
    */
   public interface DeviceInfo {
      String getModel();
      boolean isAvailable();
   }

   /**
    * Return true from onLine to stop reading further lines.
    */
   public interface LineCallback {
      boolean onLine(String line);
   }
}
