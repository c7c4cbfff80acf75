/*
 * Runnable that sends one user property through a remote service client. When no service is
 * available it logs and discards the data; otherwise it sends the property, or null when
 * omitProperty is set, with the attribute, then reports the call done.
 */
package unnamed;

public final class UserPropertySetTask implements Runnable {
   public final RemoteServiceClient service;
   public final ImageRequest userAttribute;
   public final boolean omitProperty;
   public final UserProperty property;

   public UserPropertySetTask(RemoteServiceClient service, ImageRequest userAttribute, boolean omitProperty, UserProperty property) {
      this.service = service;
      this.userAttribute = userAttribute;
      this.omitProperty = omitProperty;
      this.property = property;
   }

   @Override
   public final void run() {
      RemoteServiceClient service = this.service;
      RemoteService remoteService = RemoteServiceClient.getService(service);
      if (remoteService == null) {
         service.host.getLogger().error().log("Discarding data. Failed to set user property");
      } else {
         Checks.checkNotNull(this.userAttribute);
         this.service.sendUserProperty(remoteService, this.omitProperty ? null : this.property, this.userAttribute);
         RemoteServiceClient.onRemoteCallDone(this.service);
      }
   }
}
