// Stand-in for the Konfetti library (nl.dionsegijn:konfetti), which is not on the class path: the
// settings of one burst of confetti, started on its view with streamFor.
package nl.dionsegijn.konfetti;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * Holds the settings of one stream in package fields, which KonfettiView reads for each piece it
 * spawns; streamFor hands them over. Unlike Konfetti, no burst call is offered.
 */
public final class ParticleSystem {
    private final KonfettiView view;
    final List<Integer> colors = new ArrayList<>();
    final List<Shape> shapes = new ArrayList<>();
    final List<Size> sizes = new ArrayList<>();
    double minDegrees;
    double maxDegrees = 359d;
    float minSpeed = 1f;
    float maxSpeed = 1f;
    boolean fadeOut;
    long timeToLive = 2000L;
    float minX;
    float maxX;
    float minY;
    float maxY;

    ParticleSystem(KonfettiView view) {
        this.view = view;
    }

    public ParticleSystem addColors(int... colors) {
        for (int color : colors) {
            this.colors.add(color);
        }
        return this;
    }

    public ParticleSystem setDirection(double minDegrees, double maxDegrees) {
        this.minDegrees = minDegrees;
        this.maxDegrees = maxDegrees;
        return this;
    }

    public ParticleSystem setSpeed(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public ParticleSystem setFadeOutEnabled(boolean fadeOut) {
        this.fadeOut = fadeOut;
        return this;
    }

    public ParticleSystem setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
        return this;
    }

    public ParticleSystem addShapes(Shape... shapes) {
        this.shapes.addAll(Arrays.asList(shapes));
        return this;
    }

    public ParticleSystem addSizes(Size... sizes) {
        this.sizes.addAll(Arrays.asList(sizes));
        return this;
    }

    public ParticleSystem setPosition(float minX, float maxX, float minY, float maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        return this;
    }

    /** Emits particlesPerSecond pieces for emittingTime milliseconds. */
    public void streamFor(int particlesPerSecond, long emittingTime) {
        view.start(this, particlesPerSecond, emittingTime);
    }
}
