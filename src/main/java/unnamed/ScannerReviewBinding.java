/*
 * Holds typed references to the views of the scanner_review layout, so callers reach each child
 * through a field instead of repeating lookups. inflate and inflateWithAttach build the tree from
 * R.layout.scanner_review and pass it to bind. bind finds every required child by id and calls the
 * constructor only after all of them are found. If a lookup comes back null, bind throws a
 * NullPointerException naming that id's resource, so bind never returns a binding with a missing
 * view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.rendania.client.views.BulkFramePicker;
import com.rendania.client.views.FramePicker;
import com.rendania.client.views.PhotoSourceTitleView;

import com.rendania.client.R;

/**
 * Every field is final and set once in the constructor, so one binding describes one inflated
 * tree; a new tree needs a new call to bind.
 */
public final class ScannerReviewBinding {
    /**
     * The inflated view itself. bind passes the same object here and to rootLayout, so a binding
     * made by bind holds one view in both fields.
     */
    public final CoordinatorLayout root;
    /**
     * Bound to R.id.add_photo_status_add_button. Field names here do not follow the layout ids, so
     * check bind before renaming or retyping a field.
     */
    public final TextView primaryText;
    public final TextView secondaryText;
    /**
     * Bound to R.id.add_photo_status_layout; secondaryCard is the card found under
     * R.id.floating_header.
     */
    public final CardView primaryCard;
    /**
     * Bound to R.id.add_photo_video_review_clips_button_layout, and cast to LinearLayout.
     */
    public final LinearLayout leftPanel;
    /**
     * Bound to R.id.add_photo_video_review_clips_layout. bind casts it to MotionLayout, so the
     * layout must declare that class for this id, or binding fails with a ClassCastException.
     */
    public final MotionLayout motionContainer;
    public final AppBarLayout appBar;
    /**
     * Bound to R.id.add_photos_auto_add_overlay.
     */
    public final LinearLayout bottomPanel;
    public final Toolbar toolbar;
    /**
     * bulkPicker and framePicker come from R.id.asset_list_bulk_frame_picker and
     * R.id.asset_list_frame_picker. Both are cast to app views, so the layout must use those exact
     * classes.
     */
    public final BulkFramePicker bulkPicker;
    public final FramePicker framePicker;
    /**
     * A CoordinatorLayout found under R.id.content_layout, looked up separately from the root view
     * that root and rootLayout hold.
     */
    public final CoordinatorLayout contentLayout;
    public final CardView secondaryCard;
    /**
     * footerTextOne and footerTextTwo come from R.id.floating_header_date and
     * R.id.floating_header_location, in that order.
     */
    public final TextView footerTextOne;
    public final TextView footerTextTwo;
    /**
     * frameOne through frameFour map in order to R.id.fragment_container, R.id.full_container,
     * R.id.photo_permission_fragment_container and R.id.photo_source_fragment_container.
     */
    public final FrameLayout frameOne;
    public final FrameLayout frameTwo;
    /**
     * Bound to R.id.people_search_bar and cast to ComposeView, so this id must name a ComposeView
     * in the layout.
     */
    public final ComposeView composeHost;
    public final FrameLayout frameThree;
    public final FrameLayout frameFour;
    public final PhotoSourceTitleView sourceTitle;
    /**
     * Set from the view passed to bind, not from a lookup, so no id can be reported missing for
     * it.
     */
    public final CoordinatorLayout rootLayout;
    /**
     * Bound to R.id.review_video_button_guideline.
     */
    public final Guideline guideline;
    /**
     * Bound to R.id.review_video_text.
     */
    public final TextView captionText;
    /**
     * Bound to R.id.review_videos_button; the field is typed ImageView, so that id must name an
     * ImageView or a subclass of it.
     */
    public final ImageView leadingIcon;
    /**
     * Bound to the plain id R.id.title.
     */
    public final TextView statusText;
    /**
     * iconOne and iconTwo come from R.id.add_photos_close_button and R.id.add_photos_done_button.
     */
    public final ImageView iconOne;
    public final ImageView iconTwo;
    /**
     * Bound to R.id.view_all_recycler_view, the last id bind checks.
     */
    public final RecyclerView recyclerList;

    /**
     * Stores each argument as given and checks none of them; null views are ruled out in bind,
     * which calls this only after every lookup has succeeded.
     */
    public ScannerReviewBinding(CoordinatorLayout root, TextView primaryText, TextView secondaryText, CardView primaryCard, LinearLayout leftPanel, MotionLayout motionContainer, AppBarLayout appBar, LinearLayout bottomPanel, Toolbar toolbar, BulkFramePicker bulkPicker, FramePicker framePicker, CoordinatorLayout contentLayout, CardView secondaryCard, TextView footerTextOne, TextView footerTextTwo, FrameLayout frameOne, FrameLayout frameTwo, ComposeView composeHost, FrameLayout frameThree, FrameLayout frameFour, PhotoSourceTitleView sourceTitle, CoordinatorLayout rootLayout, Guideline guideline, TextView captionText, ImageView leadingIcon, TextView statusText, ImageView iconOne, ImageView iconTwo, RecyclerView recyclerList) {
        this.root = root;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.primaryCard = primaryCard;
        this.leftPanel = leftPanel;
        this.motionContainer = motionContainer;
        this.appBar = appBar;
        this.bottomPanel = bottomPanel;
        this.toolbar = toolbar;
        this.bulkPicker = bulkPicker;
        this.framePicker = framePicker;
        this.contentLayout = contentLayout;
        this.secondaryCard = secondaryCard;
        this.footerTextOne = footerTextOne;
        this.footerTextTwo = footerTextTwo;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.composeHost = composeHost;
        this.frameThree = frameThree;
        this.frameFour = frameFour;
        this.sourceTitle = sourceTitle;
        this.rootLayout = rootLayout;
        this.guideline = guideline;
        this.captionText = captionText;
        this.leadingIcon = leadingIcon;
        this.statusText = statusText;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.recyclerList = recyclerList;
    }

    /**
     * Each lookup sits inside the null check of the one before it. The first missing id therefore
     * stops the chain and falls through to the throw at the end, and later ids are never searched.
     * findViewById searches the given view and its descendants. Each result is cast to its field's
     * type, so a view of another class under a required id fails with a ClassCastException, not
     * with the NullPointerException below.
     */
    public static ScannerReviewBinding bind(View view) {
        // id always holds the id being looked up. Setting it before each findViewById is what lets
        // the final throw name the view that was missing.
        int id = R.id.add_photo_status_add_button;
        TextView primaryText = (TextView) view.findViewById(R.id.add_photo_status_add_button);
        if (primaryText != null) {
            // id is overwritten only after the previous view was found, so when the chain stops,
            // it still points at the first missing one.
            id = R.id.add_photo_status_frame_text_view;
            TextView secondaryText = (TextView) view.findViewById(R.id.add_photo_status_frame_text_view);
            if (secondaryText != null) {
                // The same step repeats down the chain: record the id, look the view up, and go
                // deeper only when the result is non-null.
                id = R.id.add_photo_status_layout;
                CardView primaryCard = (CardView) view.findViewById(R.id.add_photo_status_layout);
                if (primaryCard != null) {
                    id = R.id.add_photo_video_review_clips_button_layout;
                    LinearLayout leftPanel = (LinearLayout) view.findViewById(R.id.add_photo_video_review_clips_button_layout);
                    if (leftPanel != null) {
                        id = R.id.add_photo_video_review_clips_layout;
                        MotionLayout motionContainer = (MotionLayout) view.findViewById(R.id.add_photo_video_review_clips_layout);
                        if (motionContainer != null) {
                            id = R.id.add_photos_app_bar;
                            AppBarLayout appBar = (AppBarLayout) view.findViewById(R.id.add_photos_app_bar);
                            if (appBar != null) {
                                id = R.id.add_photos_auto_add_overlay;
                                LinearLayout bottomPanel = (LinearLayout) view.findViewById(R.id.add_photos_auto_add_overlay);
                                if (bottomPanel != null) {
                                    id = R.id.add_photos_toolbar;
                                    Toolbar toolbar = (Toolbar) view.findViewById(R.id.add_photos_toolbar);
                                    if (toolbar != null) {
                                        // From here on, several lookups cast to the app's own view
                                        // classes, and the same missing-id reporting applies to
                                        // them.
                                        id = R.id.asset_list_bulk_frame_picker;
                                        BulkFramePicker bulkPicker = (BulkFramePicker) view.findViewById(R.id.asset_list_bulk_frame_picker);
                                        if (bulkPicker != null) {
                                            id = R.id.asset_list_frame_picker;
                                            FramePicker framePicker = (FramePicker) view.findViewById(R.id.asset_list_frame_picker);
                                            if (framePicker != null) {
                                                id = R.id.content_layout;
                                                CoordinatorLayout contentLayout = (CoordinatorLayout) view.findViewById(R.id.content_layout);
                                                if (contentLayout != null) {
                                                    // Example: if the layout has no
                                                    // R.id.floating_header, id was last set at this
                                                    // line, the secondaryCard check fails, and the
                                                    // message names that resource.
                                                    id = R.id.floating_header;
                                                    CardView secondaryCard = (CardView) view.findViewById(R.id.floating_header);
                                                    if (secondaryCard != null) {
                                                        id = R.id.floating_header_date;
                                                        TextView footerTextOne = (TextView) view.findViewById(R.id.floating_header_date);
                                                        if (footerTextOne != null) {
                                                            id = R.id.floating_header_location;
                                                            TextView footerTextTwo = (TextView) view.findViewById(R.id.floating_header_location);
                                                            if (footerTextTwo != null) {
                                                                id = R.id.fragment_container;
                                                                FrameLayout frameOne = (FrameLayout) view.findViewById(R.id.fragment_container);
                                                                if (frameOne != null) {
                                                                    id = R.id.full_container;
                                                                    FrameLayout frameTwo = (FrameLayout) view.findViewById(R.id.full_container);
                                                                    if (frameTwo != null) {
                                                                        id = R.id.people_search_bar;
                                                                        // A ComposeView is a plain View in this tree, so it
                                                                        // is found and null-checked like any other.
                                                                        ComposeView composeHost = (ComposeView) view.findViewById(R.id.people_search_bar);
                                                                        if (composeHost != null) {
                                                                            id = R.id.photo_permission_fragment_container;
                                                                            FrameLayout frameThree = (FrameLayout) view.findViewById(R.id.photo_permission_fragment_container);
                                                                            if (frameThree != null) {
                                                                                id = R.id.photo_source_fragment_container;
                                                                                FrameLayout frameFour = (FrameLayout) view.findViewById(R.id.photo_source_fragment_container);
                                                                                if (frameFour != null) {
                                                                                    id = R.id.photo_source_title_view;
                                                                                    PhotoSourceTitleView sourceTitle = (PhotoSourceTitleView) view.findViewById(R.id.photo_source_title_view);
                                                                                    if (sourceTitle != null) {
                                                                                        // The root comes from view itself and needs no null
                                                                                        // check. The cast requires the view given to bind to
                                                                                        // be a CoordinatorLayout. id is left alone here
                                                                                        // because nothing is looked up.
                                                                                        CoordinatorLayout rootLayout = (CoordinatorLayout) view;
                                                                                        id = R.id.review_video_button_guideline;
                                                                                        Guideline guideline = (Guideline) view.findViewById(R.id.review_video_button_guideline);
                                                                                        if (guideline != null) {
                                                                                            id = R.id.review_video_text;
                                                                                            TextView captionText = (TextView) view.findViewById(R.id.review_video_text);
                                                                                            if (captionText != null) {
                                                                                                id = R.id.review_videos_button;
                                                                                                ImageView leadingIcon = (ImageView) view.findViewById(R.id.review_videos_button);
                                                                                                if (leadingIcon != null) {
                                                                                                    id = R.id.title;
                                                                                                    TextView statusText = (TextView) view.findViewById(R.id.title);
                                                                                                    if (statusText != null) {
                                                                                                        id = R.id.add_photos_close_button;
                                                                                                        ImageView iconOne = (ImageView) view.findViewById(R.id.add_photos_close_button);
                                                                                                        if (iconOne != null) {
                                                                                                            id = R.id.add_photos_done_button;
                                                                                                            ImageView iconTwo = (ImageView) view.findViewById(R.id.add_photos_done_button);
                                                                                                            if (iconTwo != null) {
                                                                                                                // The last required id; getting past its check means
                                                                                                                // every lookup succeeded.
                                                                                                                id = R.id.view_all_recycler_view;
                                                                                                                RecyclerView recyclerList = (RecyclerView) view.findViewById(R.id.view_all_recycler_view);
                                                                                                                if (recyclerList != null) {
                                                                                                                    // rootLayout fills both the first parameter (root)
                                                                                                                    // and the rootLayout parameter, which is why getRoot
                                                                                                                    // and rootLayout return the same view.
                                                                                                                    return new ScannerReviewBinding(rootLayout, primaryText, secondaryText, primaryCard, leftPanel, motionContainer, appBar, bottomPanel, toolbar, bulkPicker, framePicker, contentLayout, secondaryCard, footerTextOne, footerTextTwo, frameOne, frameTwo, composeHost, frameThree, frameFour, sourceTitle, rootLayout, guideline, captionText, leadingIcon, statusText, iconOne, iconTwo, recyclerList);
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric id into
        // its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates with no parent. LayoutInflater then has no parent to build layout params from the
     * root's layout_ attributes, so use inflateWithAttach with a parent when those attributes
     * matter.
     */
    public static ScannerReviewBinding inflate(LayoutInflater inflater) {
        return inflateWithAttach(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; when it is true, addView is called on
     * parent.
     */
    public static ScannerReviewBinding inflateWithAttach(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the view by hand below keeps the return value as the inflated
        // root. Inflating with attach set to true returns the parent instead, and bind could not
        // use that as this layout's root.
        View view = inflater.inflate(R.layout.scanner_review, parent, false);
        if (attachToParent) {
            // The view carries the layout params that inflate generated for parent, so addView
            // places it as the layout describes.
            parent.addView(view);
        }
        // Binding runs on the inflated root in both branches, whether or not it was attached.
        return bind(view);
    }

    /**
     * For a binding made by bind, this is the same view as the rootLayout field.
     */
    public CoordinatorLayout getRoot() {
        return this.root;
    }
}
