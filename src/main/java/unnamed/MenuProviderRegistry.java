/*
 * Keeps an ordered list of MenuProviders, sends each menu callback to every one of them, and runs
 * invalidateCallback whenever the list changes. A provider can be tied to a LifecycleOwner through
 * a LifecycleBinding. It is then removed on ON_DESTROY, or added and dropped as the owner crosses
 * a given state. The lifecycleBindings map holds at most one binding per provider. Any new
 * registration first detaches the old observer, so two observers never act on the same provider.
 */
package unnamed;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.LifecycleOwner;

import android.annotation.SuppressLint;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MenuProviderRegistry {
    /**
     * Copy-on-write means the dispatch loops walk a snapshot. A provider that removes itself
     * inside onMenuItemSelected therefore causes no ConcurrentModificationException.
     */
    public final  CopyOnWriteArrayList<MenuProvider> menuProviders;
    public final   Runnable invalidateCallback;
    public final Map<MenuProvider, LifecycleBinding> lifecycleBindings;

    public MenuProviderRegistry(Runnable invalidateCallback) {
        this.menuProviders = new CopyOnWriteArrayList();
        this.lifecycleBindings = new HashMap();
        this.invalidateCallback = invalidateCallback;
    }

    public void addMenuProvider(MenuProvider provider) {
        this.menuProviders.add(provider);
        this.invalidateCallback.run();
    }

    public void addMenuProviderWithLifecycle(final MenuProvider provider, LifecycleOwner owner) {
        this.addMenuProvider(provider);
        final Lifecycle lifecycle = owner.getLifecycle();
        // The old binding is removed and detached before the new observer is registered, so stale
        // listeners cannot add or remove this provider later.
        final LifecycleBinding binding = this.lifecycleBindings.remove(provider);
        if (binding != null) {
            binding.detach();
        }

        LifecycleEventObserver listener = (owner1, event) -> {
            onOwnerDestroyed(provider, owner1, event);
        };
        this.lifecycleBindings.put(provider, new LifecycleBinding(lifecycle, listener));
    }

    @SuppressLint("LambdaLast")
    public void addMenuProviderWithState(final MenuProvider provider, LifecycleOwner owner, final Lifecycle.State state) {
        final Lifecycle lifecycle = owner.getLifecycle();
        final LifecycleBinding binding = this.lifecycleBindings.remove(provider);
        if (binding != null) {
            binding.detach();
        }

        LifecycleEventObserver listener = (owner1, event) -> {
            onStateChanged(state, provider, owner1, event);
        };
        this.lifecycleBindings.put(provider, new LifecycleBinding(lifecycle, listener));
    }

    public final void onOwnerDestroyed(MenuProvider provider, LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            this.removeMenuProvider(provider);
        }

    }

    /**
     * The third branch drops the provider from the list but keeps its binding, so a later event
     * equal to upTo(state) adds it back.
     */
    public final void onStateChanged(Lifecycle.State state, MenuProvider provider, LifecycleOwner ignoredOwner, Lifecycle.Event event) {
        // With state STARTED, upTo gives ON_START, which adds the provider. downFrom gives
        // ON_STOP, which only drops it from the list. ON_DESTROY removes it and detaches the
        // binding.
        if (event == Lifecycle.Event.upTo(state)) {
            this.addMenuProvider(provider);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            this.removeMenuProvider(provider);
        } else if (event == Lifecycle.Event.downFrom(state)) {
            this.menuProviders.remove(provider);
            this.invalidateCallback.run();
        }

    }

    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        Iterator iterator = this.menuProviders.iterator();

        // Providers are visited in insertion order. A provider added twice appears twice and is
        // called twice.
        while(iterator.hasNext()) {
            MenuProvider menuProvider = (MenuProvider)iterator.next();
            menuProvider.onCreateMenu(menu, menuInflater);
        }

    }

    public void onPrepareMenu(Menu menu) {
        Iterator iterator = this.menuProviders.iterator();

        while(iterator.hasNext()) {
            MenuProvider menuProvider = (MenuProvider)iterator.next();
            menuProvider.onPrepareMenu(menu);
        }

    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        Iterator iterator = this.menuProviders.iterator();

        while(iterator.hasNext()) {
            MenuProvider menuProvider = (MenuProvider)iterator.next();
            // The first provider that returns true consumes the selection, and later providers are
            // not asked.
            if (menuProvider.onMenuItemSelected(menuItem)) {
                return true;
            }
        }

        return false;
    }

    public void onMenuClosed(Menu menu) {
        Iterator iterator = this.menuProviders.iterator();

        while(iterator.hasNext()) {
            MenuProvider menuProvider = (MenuProvider)iterator.next();
            menuProvider.onMenuClosed(menu);
        }

    }

    /**
     * invalidateCallback runs even when the provider was not registered.
     */
    public void removeMenuProvider(MenuProvider provider) {
        this.menuProviders.remove(provider);
        LifecycleBinding removed = this.lifecycleBindings.remove(provider);
        LifecycleBinding binding = removed;
        if (binding != null) {
            binding.detach();
        }

        this.invalidateCallback.run();
    }

    /**
     * The constructor subscribes at once, so creating a binding is what attaches the observer to
     * the lifecycle.
     */
    public static class LifecycleBinding {
        public final Lifecycle lifecycle;
        public LifecycleEventObserver observer;

        public LifecycleBinding(Lifecycle lifecycle, LifecycleEventObserver observer) {
            this.lifecycle = lifecycle;
            this.observer = observer;
            lifecycle.addObserver(observer);
        }

        public void detach() {
            this.lifecycle.removeObserver(this.observer);
            // Clearing the observer after removal means a second detach passes null to
            // removeObserver.
            this.observer = null;
        }
    }
}
