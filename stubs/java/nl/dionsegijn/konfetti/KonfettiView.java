// Stand-in for the Konfetti library (nl.dionsegijn:konfetti), which is not on the class path: a
// view that throws confetti pieces from a line, lets them fly and fall, and removes each when its
// time to live is over.
package nl.dionsegijn.konfetti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * Spawns pieces for the system handed over by streamFor, moves each by the elapsed time under a
 * gravity scaled by its mass, and drops it once it is older than timeToLive. Unlike Konfetti, the
 * pieces here never rotate.
 */
public class KonfettiView extends View {
    private static final float GRAVITY = 0.02f;

    private final List<Piece> pieces = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private ParticleSystem system;
    private int perSecond;
    private long emitUntil;
    private long lastFrame;
    private float owed;

    public KonfettiView(Context context) {
        super(context);
    }

    public KonfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticleSystem build() {
        return new ParticleSystem(this);
    }

    void start(ParticleSystem system, int perSecond, long emittingTime) {
        // Konfetti keeps a list of running systems. Here a new start replaces the only one, so
        // pieces still in flight take the new timeToLive and fade setting.
        this.system = system;
        this.perSecond = perSecond;
        lastFrame = SystemClock.uptimeMillis();
        emitUntil = lastFrame + emittingTime;
        owed = 0f;
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastFrame;
        lastFrame = now;
        if (system != null && now < emitUntil) {
            owed += perSecond * elapsed / 1000f;
            while (owed >= 1f) {
                pieces.add(newPiece(now));
                owed -= 1f;
            }
        }
        float density = getResources().getDisplayMetrics().density;
        Iterator<Piece> it = pieces.iterator();
        while (it.hasNext()) {
            Piece p = it.next();
            long age = now - p.born;
            if (age > system.timeToLive) {
                it.remove();
                continue;
            }
            p.vy += GRAVITY * p.size.mass * elapsed / 16f;
            p.x += p.vx * elapsed / 16f;
            p.y += p.vy * elapsed / 16f;
            paint.setColor(p.color);
            paint.setAlpha(system.fadeOut ? (int) (255 * (1f - (float) age / system.timeToLive)) : 255);
            float half = p.size.sizeInDp * density / 2f;
            if (p.shape instanceof Shape.Circle) {
                canvas.drawCircle(p.x, p.y, half, paint);
            } else {
                canvas.drawRect(p.x - half, p.y - half, p.x + half, p.y + half, paint);
            }
        }
        if (!pieces.isEmpty() || (system != null && now < emitUntil)) {
            postInvalidateOnAnimation();
        }
    }

    private Piece newPiece(long now) {
        Piece p = new Piece();
        p.born = now;
        p.x = system.minX + random.nextFloat() * (system.maxX - system.minX);
        p.y = system.minY + random.nextFloat() * (system.maxY - system.minY);
        double degrees = system.minDegrees + random.nextDouble() * (system.maxDegrees - system.minDegrees);
        float speed = system.minSpeed + random.nextFloat() * (system.maxSpeed - system.minSpeed);
        p.vx = (float) (Math.cos(Math.toRadians(degrees)) * speed);
        p.vy = (float) (Math.sin(Math.toRadians(degrees)) * speed);
        p.color = system.colors.isEmpty() ? 0xFF000000 : system.colors.get(random.nextInt(system.colors.size()));
        p.shape = system.shapes.isEmpty() ? Shape.Square.INSTANCE : system.shapes.get(random.nextInt(system.shapes.size()));
        p.size = system.sizes.isEmpty() ? new Size(8, 5f) : system.sizes.get(random.nextInt(system.sizes.size()));
        return p;
    }

    private static final class Piece {
        long born;
        float x;
        float y;
        float vx;
        float vy;
        int color;
        Shape shape;
        Size size;
    }
}
