/*
 * Holds one static setter that stores a PeopleManager into the field of an
 * AutoUploadSettingsActivity; the class cannot be instantiated.
 */
package unnamed;

import com.rendania.client.ui.settings.AutoUploadSettingsActivity;

/**
 * Sets the injected members of AutoUploadSettingsActivity.
 */
public final class AutoUploadSettingsActivityInjector {
  private AutoUploadSettingsActivityInjector() {
  }

  public static void injectPeopleManager(AutoUploadSettingsActivity instance, PeopleManager value) {
    instance.peopleManager = value;
  }
}
