package unnamed;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of MemberInviteFragment: a loading fragment whose members are injected from the
 * fragment component when it attaches.
 */
public abstract class AppBaseFragment extends InjectedLoadingFragment {
  @Override
  public void injectMembers(FragmentComponent component) {
    component.injectMemberInviteFragment(UnsafeCasts.<MemberInviteFragment>unsafeCast(this));
  }
}
