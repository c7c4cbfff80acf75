/*
 * An abstract base fragment that shows a vertical list of selectable options, with an optional
 * promo card above them. Subclasses supply the header and footer text and each option's title and
 * subtitle, and the inner adapter reads these through the abstract hooks. At attach the host is
 * resolved as an OptionsListener. Tapping an option stores its index in the adapter, calls
 * onSelectionChanged, redraws the list and reports the fragment tag and index to the listener. The
 * selection is cleared on every resume, and also when observeBackStack sees the back stack shrink.
 */
package com.rendania.client.ui.add_frame;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.analytics.AEvent;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.results.Promo;
import com.rendania.client.ui.AuraActivity;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.client.util.IntentUtil;

import java.lang.ref.WeakReference;

import com.rendania.client.R;

import unnamed.ColorUtils;
import unnamed.FrameSelectionManager;

/**
 * Subclasses must implement the five abstract text and option hooks; the rest has defaults.
 */
public abstract class AddFrameOptionsFragment extends LoadingFragment {


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // findCallback is given both the interface and the context; a null result fails at once,
        // so a missing host shows up here rather than on the first tap.
        optionsListener = findCallback(OptionsListener.class, context);

        if (optionsListener == null) {
            throw new RuntimeException(
                    context.getClass().getSimpleName() + " must implement or contain OptionsListener");
        }
    }

    @Override
    public @Nullable View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_aura_options, container, false);

        TextView titleView = view.findViewById(R.id.aura_options_title);
        TextView subtitleView = view.findViewById(R.id.aura_options_subtitle);
        TextView hintView = view.findViewById(R.id.aura_options_hint);

        setHeaderTexts(titleView, subtitleView);
        setFooterText(hintView);

        // The adapter is created here through an overridable factory, so getSelectedIndex returns
        // null until the view has been created.
        adapter = createAdapter();

        RecyclerView recyclerView = view.findViewById(R.id.options_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);

        NestedScrollView scrollView = view.findViewById(R.id.options_scrollview);
        // The reset to the top waits 100 ms, which lets the list lay out first so the scroll view
        // opens at its start.
        scrollView.postDelayed(() -> scrollToTop(scrollView), 100);

        bindPromoCard(view);

        return view;
    }
    /**
     * Falls back to the default promo when there is no frame manager, no promo, or a title or CTA
     * that is blank once trimmed; for example, a title of "  " trims to length 0 and selects the
     * default.
     */
    public final Promo getPromo() {
        FrameSelectionManager frameManager = ClientData.getInstance().getFrameManager();
        if (frameManager == null)
            return Promo.defaultPromo(getContext());
        Promo promo = frameManager.getPromo();
        if (promo == null || promo.getTitle().trim().length() < 1 || promo.getCta().trim().length() < 1) {
            return Promo.defaultPromo(getContext());
        }
        return promo;
    }

    /**
     * Returns false by default, so the card stays hidden unless a subclass overrides this.
     */
    public boolean shouldShowPromo() {
        return false;
    }

    public void bindPromoCard(View root) {

        View promoCard = root.findViewById(R.id.options_promo_card);

        // Returning early here means the view event below is tracked only when the card is
        // actually shown.
        if (!shouldShowPromo()) {
            promoCard.setVisibility(View.GONE);

            return;
        }

        Promo promo = getPromo();
        promoCard.setVisibility(View.VISIBLE);

        // One view event is recorded each time the card is bound, which happens on every
        // onCreateView.
        ClientAnalytics.getInstance().track(new AEvent.Promo.View(promo.getCampaignName(), AEvent.Promo.Placement.NewFrame));

        // ---------- Kicker ----------
        TextView kicker = root.findViewById(R.id.options_promo_kicker);
        // A blank or whitespace-only prompt hides the kicker rather than leaving an empty line.
        if (promo.getPrompt().trim().length() < 1) {
            kicker.setVisibility(View.GONE);
        } else {
            kicker.setVisibility(View.VISIBLE);
            ((TextView) root.findViewById(R.id.options_promo_kicker)).setText(promo.getPrompt());
        }

        // ---------- Title ----------
        ((TextView) root.findViewById(R.id.title)).setText(promo.getTitle());

        // ---------- Body ----------
        ((TextView) root.findViewById(R.id.text)).setText(promo.getDescriptionPlainText());

        // ---------- CTA ----------
        TextView cta = root.findViewById(R.id.options_promo_cta);
        // The button label is always the fixed continue string, whatever the promo's CTA text is.
        cta.setText(R.string.continue_btn);
        cta.setOnClickListener(v -> onPromoButtonClick(promo, v));

        // ---------- Click card ----------
        promoCard.setOnClickListener(v -> onPromoCardClick(promo, v));

        // ---------- Hide illustration and content container ----------
        root.findViewById(R.id.options_promo_illustration).setVisibility(View.GONE);
        // The illustration and content container are hidden in every visible case.
        root.findViewById(R.id.options_promo_content_container).setVisibility(View.GONE);
    }
    public final void onPromoButtonClick(Promo promo, View v) {
        openPromoUrl(promo);
    }
    public final void onPromoCardClick(Promo promo, View v) {
        openPromoUrl(promo);
    }

    /**
     * Both the button and the card route here: the click is tracked first, then the URL is opened;
     * requireActivity throws if the fragment is not attached.
     */
    public final void openPromoUrl(Promo promo) {
        ClientAnalytics.getInstance().track(new AEvent.Promo.Clicked(promo.getCampaignName(), AEvent.Promo.Placement.NewFrame));
        IntentUtil.openHelpUrl(requireActivity(), promo.getUrl());
    }

    /**
     * Overriding this to return false keeps the visual selection but stops the OptionsListener
     * callback.
     */
    public boolean isSelectionNotifyEnabled() {
        return true;
    }

    /**
     * @return the currently selected item index, or <code>null</code> if none is selected
     */
    public Integer getSelectedIndex() {
        // Null when the adapter does not exist yet or when nothing is selected.
        return adapter == null ? null : adapter.selectedIndex;
    }


    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            // Clearing on every resume means a user returning to this screen sees no option
            // checked.
            adapter.setSelectedIndex(null);
        }
    }

    public void refreshSelection() {
        // The back-stack listener may reach fragments whose view has been destroyed, so those are
        // skipped.
        if (getView() == null)
            return;

        if (adapter != null) {
            adapter.setSelectedIndex(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops a detached fragment from calling its former host, which is
        // why onItemClick checks for null.
        optionsListener = null;
    }

    public interface OptionsListener {
        /**
         * key is the fragment's tag, which is null if the fragment was added without one.
         */
        void onOptionSelected(String key, int selectedIndex);
    }


    /**
     * Subclasses must provide the top title and subtitle.
     */
    public abstract void setHeaderTexts(TextView title, TextView subtitle);

    /**
     * Subclasses must provide the footer/hint text.
     */
    public abstract void setFooterText(TextView footer);

    /**
     * Helps the adapter bind data.
     * Subclasses must return the number of options to be displayed.
     */
    public abstract int getOptionCount();

    /**
     * Helps the adapter bind data.
     * Subclasses must provide each option's title.
     */
    public abstract String getOptionTitle(int position);


    /**
     * Helps the adapter bind data.
     * Subclasses must provide each option's subtitle.
     */
    @StringRes
    public abstract int getOptionTextResId(int position);

    public OptionsAdapter adapter;

    /**
     * Styles an option view as a filled, full-width button of 44sp height.
     */
    public void styleOptionView(TextView view) {
        view.setBackground(ColorUtils.getDrawable(view.getContext(), R.drawable.selector_filled));
        view.setTextColor(ColorUtils.getColor(view.getContext(), R.color.white));

        // The cast requires the view to already have layout params of a margin-capable type;
        // otherwise this throws.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        int heightSp = 44;
        // Converts 44 sp using the display's scaled density, truncated to int; for example, a
        // scaled density of 2.0 gives 88 px.
        int heightPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                heightSp,
                view.getResources().getDisplayMetrics()
        );
        lp.height = heightPx;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

    }

    /**
     * Hook called on each selection change, including the null passed when the selection is
     * cleared on resume or refresh.
     */
    public void onSelectionChanged(Integer selectedIndex) {}

    public OptionsAdapter createAdapter() {
        return new OptionsAdapter();
    }

    public OptionsListener optionsListener;

    public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Null means no option is selected.
         */
        public Integer selectedIndex = null;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_aura_option, parent, false);
            return new OptionViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof OptionViewHolder) {
                String titleText = getOptionTitle(position);
                int subtitleRes = getOptionTextResId(position);
                // The null check must come first, because comparing with position unboxes
                // selectedIndex.
                boolean isSelected = selectedIndex != null && position == selectedIndex;
                ((OptionViewHolder) holder).bind(titleText, subtitleRes, isSelected);
            }
        }

        @Override
        public int getItemCount() {
            // Each call asks the subclass, so the count is whatever getOptionCount returns at that
            // moment.
            return getOptionCount();
        }

        public final void setSelectedIndex(Integer index) {
            selectedIndex = index;
            onSelectionChanged(index);
            // A full rebind is used, so both the previously checked row and the newly checked row
            // update their icons.
            this.notifyDataSetChanged();
        }

        public class OptionViewHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;
            public final TextView subtitleView;
            public final ImageView iconView;

            public OptionViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.option_title);
                subtitleView = itemView.findViewById(R.id.option_subtitle);
                iconView = itemView.findViewById(R.id.option_icon);
                // The listener is attached once per holder, and the position is read at click time
                // because holders are recycled.
                itemView.setOnClickListener(this::onItemClick);


            }
            private void onItemClick(View view) {
                int position = getBindingAdapterPosition();
                // NO_POSITION occurs while a holder is being removed or the adapter is mid-update,
                // so such a tap is ignored.
                if (position == RecyclerView.NO_POSITION)
                    return;
                // The selection is set before notifying, so the listener receives
                // adapter.selectedIndex equal to the tapped position.
                setSelectedIndex(position);

                if (optionsListener != null && isSelectionNotifyEnabled())
                    optionsListener.onOptionSelected(getTag(), adapter.selectedIndex);
            }

            public void bind(String title, @StringRes int subtitle, boolean isSelected) {
                titleView.setText(title);
                subtitleView.setText(subtitle);

                // The icon alone marks the selected row: a check circle if selected, an empty
                // radio button otherwise.
                if (isSelected) {
                    iconView.setImageResource(R.drawable.ic_check_circle);
                } else {
                    iconView.setImageResource(R.drawable.ic_radio_button_unchecked);
                }
            }
        }
    }
    public static void scrollToTop(NestedScrollView scrollView) {
        scrollView.scrollTo(0, 0);
    }
    /**
     * Registers a back-stack listener on the activity's fragment manager; holding the activity
     * weakly means the listener does nothing once the activity has been collected.
     */
    public static void observeBackStack(AuraActivity activity) {

        final WeakReference<AuraActivity> activityRef = new WeakReference<>(activity);

        activity.getSupportFragmentManager()
                .addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

                    // Per-listener memory of the previous entry count; because it starts at 0, the
                    // first push does not trigger a refresh.
                    int lastBackStackCount = 0;

                    @Override
                    public void onBackStackChanged() {
                        AuraActivity act = activityRef.get();
                        if (act == null) return;

                        int currentCount = act.getSupportFragmentManager().getBackStackEntryCount();
                        // Only pops trigger a refresh: going from 2 entries to 1 clears the
                        // selection in every AddFrameOptionsFragment the manager currently lists,
                        // while going from 1 to 2 does nothing.
                        if (currentCount < lastBackStackCount) {
                            for (Fragment fragment : act.getSupportFragmentManager().getFragments()) {
                                if (fragment instanceof AddFrameOptionsFragment) {
                                    ((AddFrameOptionsFragment) fragment).refreshSelection();
                                }
                            }
                        }
                        // Updated on every event, so each change is compared with the count just
                        // before it.
                        lastBackStackCount = currentCount;
                    }
                });
    }

}
