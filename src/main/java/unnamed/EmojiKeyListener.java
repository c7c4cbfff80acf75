/*
 * Wraps another KeyListener so that each key-down event goes first to EmojiCompat's handler and
 * reaches the wrapped listener only when that handler declines it. Every other KeyListener call
 * passes straight through to the wrapped listener.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiKeyListener implements KeyListener {

    public final KeyListener delegate;
    public final EmojiKeyDelegate emojiHandler;

    public EmojiKeyListener(KeyListener keyListener) {
        this(keyListener, new EmojiKeyDelegate());
    }

    /**
     * Taking the emoji handler as a parameter lets another EmojiKeyDelegate be used; the
     * one-argument constructor uses the default one.
     */
    public EmojiKeyListener(KeyListener keyListener, EmojiKeyDelegate keyDelegate) {
        this.delegate = keyListener;
        this.emojiHandler = keyDelegate;
    }

    @Override
    public void clearMetaKeyState(View view, Editable editable, int states) {
        this.delegate.clearMetaKeyState(view, editable, states);
    }

    @Override
    public int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent event) {
        // Short-circuit: when the emoji handler returns true it has consumed the key, and the
        // wrapped listener never sees the event.
        return this.emojiHandler.handleKeyDown(editable, keyCode, event) || this.delegate.onKeyDown(view, editable, keyCode, event);
    }

    @Override
    public boolean onKeyOther(View view, Editable editable, KeyEvent event) {
        return this.delegate.onKeyOther(view, editable, event);
    }

    @Override
    public boolean onKeyUp(View view, Editable editable, int keyCode, KeyEvent event) {
        return this.delegate.onKeyUp(view, editable, keyCode, event);
    }

    /**
     * Instance wrapper around the static EmojiCompat call, so the call can be replaced by passing
     * a different delegate.
     */
    public static class EmojiKeyDelegate {
        public boolean handleKeyDown(Editable editable, int keyCode, KeyEvent event) {
            return EmojiCompat.handleOnKeyDown(editable, keyCode, event);
        }
    }
}
