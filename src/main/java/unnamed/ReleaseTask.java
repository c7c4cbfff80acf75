/*
 * Runnable that releases its owner's current releasable while holding the owner's lock.
 */
package unnamed;

public final class ReleaseTask implements Runnable {
   public final ReleaseOwner owner;

   public ReleaseTask(ReleaseOwner owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      synchronized(ReleaseOwner.getLock(this.owner)) {
         ReleaseOwner owner = this.owner;
         // The null check and the release run under the same lock, so both see the same
         // releasable.
         if(ReleaseOwner.getReleasable(owner) != null) {
            ReleaseOwner.getReleasable(owner).release();
         }

      }
   }
}
