/*
 * Produces a drawable Path from an animated shape, caching it until the animation, a trim path or
 * a shape modifier reports a change. Construction registers the shape animation with the layer and
 * listens to it. setContents then attaches the simultaneous trim paths and shape modifiers found
 * before this content. getPath rebuilds only when the cache is stale or a value callback may
 * override the shape.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.ShapePath;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class ShapePathContent implements PathSource, KeyframeAnimation.AnimationListener, KeyPathElement {
    public final String name;
    public final boolean hidden;
    public final AnimatedDrawable lottieDrawable;
    public final ShapeKeyframeAnimation shapeAnimation;
    public final PathOperations trimPathContent = new PathOperations();
    /**
     * Set by getPath after a successful rebuild and cleared by invalidatePath; it decides whether
     * the cached path can be returned as it is.
     */
    public boolean pathValid;
    public final Path path = new Path();

    public ShapePathContent(AnimatedDrawable lottieDrawable2, BaseLayer layer, ShapePath shapePath) {
        this.name = shapePath.getName();
        this.hidden = shapePath.isHidden();
        this.lottieDrawable = lottieDrawable2;
        this.shapeAnimation = shapePath.getShapePath().createAnimation();
        layer.addAnimation(this.shapeAnimation);
        // Listening here makes every animated shape change clear the cache through onValueChanged.
        this.shapeAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    /**
     * Besides marking the path stale, it asks the drawable to redraw so that getPath runs again.
     */
    private void invalidatePath() {
        this.pathValid = false;
        this.lottieDrawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Drawable_Shape> contentsBefore, List<Drawable_Shape> contentsAfter) {
        List<ShapeModifierContent> pathContents = null;
        for (int i = 0; i < contentsBefore.size(); i++) {
            Drawable_Shape content = contentsBefore.get(i);
            if ((content instanceof TrimPathContent) && ((TrimPathContent) content).getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                TrimPathContent trimPath = (TrimPathContent) content;
                this.trimPathContent.addTrimPath(trimPath);
                trimPath.addListener(this);
            } else if (content instanceof ShapeModifierContent) {
                if (pathContents == null) {
                    pathContents = new ArrayList<>();
                }
                ShapeModifierContent shapeModifier = (ShapeModifierContent) content;
                shapeModifier.addUpdateListener(this);
                pathContents.add(shapeModifier);
            }
        }
        this.shapeAnimation.setShapeModifiers(pathContents);
    }

    @Override
    public Path getPath() {
        // With a value callback set, the path is rebuilt on every call, because the callback may
        // return a different shape even when nothing reported a change.
        if (this.pathValid && !this.shapeAnimation.hasValueCallback()) {
            return this.path;
        }
        this.path.reset();
        if (this.hidden) {
            this.pathValid = true;
            return this.path;
        }
        Path path2 = this.shapeAnimation.getValue();
        // A null animated value returns an empty path but leaves pathValid false, so the next call
        // tries again.
        if (path2 == null) {
            return this.path;
        }
        this.path.set(path2);
        this.path.setFillType(Path.FillType.EVEN_ODD);
        // Trims are applied after the path is copied and set to even-odd fill, so they cut the
        // final copy, not the animation's own path.
        this.trimPathContent.apply(this.path);
        this.pathValid = true;
        return this.path;
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.addResolvedKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback<T> cb) {
        // Only the PATH property is wired; callbacks for any other property are silently ignored.
        if (property == AnimatableProperties.PATH) {
            this.shapeAnimation.setValueCallback((ValueCallback<Path>) cb);
        }
    }

    @Override
    public String getName() {
        return this.name;
    }
}
