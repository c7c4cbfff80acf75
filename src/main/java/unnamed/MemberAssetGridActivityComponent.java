package unnamed;

import com.rendania.client.ui.asset_list.members.MemberAssetGridActivity;

/**
 * What MemberAssetGridActivity's injecting base finds in its activity component.
 */
public interface MemberAssetGridActivityComponent {
  void injectMemberAssetGridActivity(MemberAssetGridActivity activity);
}
