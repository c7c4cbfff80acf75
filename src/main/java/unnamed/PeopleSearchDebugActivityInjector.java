/*
 * One-method interface: implementers receive a PeopleSearchDebugActivity to inject into.
 */
package unnamed;

import com.rendania.client.ui.people_search.PeopleSearchDebugActivity;

public interface PeopleSearchDebugActivityInjector {
  void injectPeopleSearchDebugActivity(PeopleSearchDebugActivity activity);
}
