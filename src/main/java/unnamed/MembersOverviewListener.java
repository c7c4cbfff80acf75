/*
 * Callback that receives a MembersOverviewActivity through its single method.
 */
package unnamed;

import com.rendania.client.ui.invites.MembersOverviewActivity;

public interface MembersOverviewListener {
    void onMembersOverview(MembersOverviewActivity membersOverviewActivity);
}
