/*
 * Runs one image request on its owner's processor, calling prepare before handle.
 */
package unnamed;

public final class ServiceTask implements Runnable {
    public final ImageRequestHandler owner;
    public final ImageRequest request;

    public ServiceTask(ImageRequestHandler owner2, ImageRequest image) {
        this.owner = owner2;
        this.request = image;
    }

    @Override
    public final void run() {
        ImageRequestHandler.getProcessor(this.owner).prepare();
        ImageRequestHandler.getProcessor(this.owner).handle(this.request);
    }
}
