/*
 * Static setters that write each dependency into a MembersOverviewFragment field. The method names
 * do not match the field names: injectFrameStateStore sets frameData and injectUserRepository sets
 * userAccountRepo, so trace a value by its field name.
 */
package unnamed;

import com.rendania.client.api.FrameAPI;

/**
 * Sets the injected members of MembersOverviewFragment.
 */
public final class MembersOverviewFragmentInjector {
  private MembersOverviewFragmentInjector() {
  }

  public static void injectFrameStateStore(MembersOverviewFragment instance, FrameSelectionManager value) {
    instance.frameData = value;
  }

  public static void injectFrameAPI(MembersOverviewFragment instance, FrameAPI value) {
    instance.frameAPI = value;
  }

  public static void injectFrameRepository(MembersOverviewFragment instance, FrameRepository value) {
    instance.frameRepository = value;
  }

  public static void injectUserRepository(MembersOverviewFragment instance, UserAccountRepo value) {
    instance.userAccountRepo = value;
  }
}
