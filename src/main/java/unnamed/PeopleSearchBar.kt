/*
 * Draws a collapsible people filter bar with Jetpack Compose and mounts it into a ComposeView.
 * setUpPeopleSearchBar sets the view's content to PeopleSearchBar. That bar draws a tappable
 * header and, when expanded, an animated horizontal list of every person's face. The header's
 * trailing slot switches between a clear button, thumbnails of the selected people, a loading
 * label and a chevron. No state is kept here: loading, expansion, people and selection arrive as
 * plain values, and taps, toggles and clears go back out through callbacks.
 */
package unnamed

import android.graphics.Rect
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.rendania.client.R
import com.rendania.client.persistence.model.DetectedFace
import com.rendania.client.persistence.model.Person
import java.util.Date
import java.util.UUID

/**
 * Sample fixtures: face 1 points at person 1 and face 2 at person 2 through personID, with an
 * empty path, an empty rect and zeroed numbers.
 */
val PREVIEW_PERSON_1 = Person(1)
val PREVIEW_PERSON_2 = Person(2)
val PREVIEW_FACE_1 = DetectedFace(UUID.randomUUID(), "", Rect(), emptyList(), 0f, 0f, 0f, Date(), personID = 1)
val PREVIEW_FACE_2 = DetectedFace(UUID.randomUUID(), "", Rect(), emptyList(), 0f, 0f, 0f, Date(), personID = 2)

/**
 * Lists every person and face pair in the map's iteration order and marks a person selected when
 * selectedPeople contains it by equality. The scroll state comes from PeopleSearchBar so that its
 * scroll reset acts on this row.
 */
@Composable
private fun AllPeopleRow(
    state: LazyListState,
    people: Map<Person, DetectedFace>,
    selectedPeople: List<Person>,
    onToggleSelected: (Person) -> Unit
) {
    LazyRow(
        state = state,
        contentPadding = PaddingValues(
            start = Dimens.horizontalMargin,
            top = 0.dp,
            end = Dimens.horizontalMargin,
            bottom = Dimens.horizontalMargin
        ),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Keys are person ids, so ids must be unique across the map, because LazyRow rejects
        // duplicate keys. Stable keys also let Modifier.animateItem animate moves and insertions
        // rather than rebinding by position.
        val personFaceList = people.entries.toList()

        items(
            personFaceList,
            // used for remembering the item as it scrolls
            key = { it.key.id }
        ) { (person, face) ->
            PersonView(
                person = person,
                face = face,
                selected = selectedPeople.contains(person),
                onClick = onToggleSelected,
                modifier = Modifier.animateItem()
            )
        }
    }
}

/**
 * A circular tile whose background shows as a ring around the face photo. The ring uses primary
 * when the person is selected and secondaryContainer otherwise. A click hands the person back, and
 * the caller decides what toggling means.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun PersonView(
    person: Person,
    face: DetectedFace,
    selected: Boolean,
    onClick: (Person) -> Unit,
    modifier: Modifier
) {
    // The outer box is 4 * 2 + 64 = 72 dp, so the 64 dp face leaves a 4 dp ring of background on
    // every side.
    val boxSize = 64.dp

    val background = if (selected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.secondaryContainer
    }

    Box(
        modifier = modifier
            .size(4.dp * 2 + boxSize)
            .clip(CircleShape)
            .background(background)
            .clickable { onClick(person) },
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the 64 dp circle even when the face image is not square.
        GlideImage(
            model = face,
            contentDescription = null,
            modifier = Modifier
                .size(boxSize)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )

        // Drawn after the image, so it sits on top and covers the whole 72 dp tile, ring included,
        // at 25% alpha.
        if (selected) {
            // selection tint over the face
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(background.copy(alpha = 0.25f))
            )
        }
    }
}

@Composable
private fun PeopleSearchBar(
    isLoading: Boolean,
    expanded: Boolean,
    people: Map<Person, DetectedFace>,
    selectedPeople: List<Person>,
    onTapBar: () -> Unit,
    onToggleSelected: (Person) -> Unit,
    onClearSelection: () -> Unit
) {
    // Expansion only counts when there is someone to show. With expanded true and an empty map,
    // the bar keeps the collapsed colour and shows no list and no clear button.
    val effectivelyExpanded = expanded && people.isNotEmpty()

    val barColor = if (effectivelyExpanded) {
        MaterialTheme.colorScheme.surfaceVariant
    } else {
        MaterialTheme.colorScheme.surface
    }

    // scroll back to top on done scanning
    val state = rememberLazyListState()
    // Runs on first composition and again each time isLoading changes. It jumps to the first face
    // only when loading is off and nothing is selected, so the scroll position is kept while the
    // user has picks.
    LaunchedEffect(isLoading) {
        if (!isLoading && selectedPeople.isEmpty()) {
            state.scrollToItem(0)
        }
    }

    Box(modifier = Modifier.background(barColor)) {
        Column {
            Row(
                modifier = Modifier
                    .clickable(onClick = onTapBar)
                    .padding(horizontal = Dimens.horizontalMargin),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.people_search_bar_label),
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 13.dp),
                    style = MaterialTheme.typography.labelLarge
                )

                Box(contentAlignment = Alignment.CenterEnd) {
                    // Trailing slot cases. Expanded with picks gives an enabled clear. Expanded
                    // and idle with no picks gives a dimmed, disabled clear. Expanded, loading,
                    // with no picks falls through to the loading label. Collapsed with picks gives
                    // thumbnails. Collapsed and loading gives the label. Collapsed and idle with
                    // people gives the chevron. Otherwise the slot is empty.
                    if (effectivelyExpanded && (selectedPeople.isNotEmpty() || !isLoading)) {
                        TextButton(
                            onClick = onClearSelection,
                            enabled = selectedPeople.isNotEmpty(),
                            contentPadding = PaddingValues(horizontal = 0.dp)
                        ) {
                            // TODO - color
                            Text(
                                stringResource(R.string.people_search_bar_clear_button),
                                color = MaterialTheme.colorScheme.primary.copy(
                                    alpha = if (selectedPeople.isNotEmpty()) {
                                        // The text alpha follows the enabled flag, so a clear with
                                        // nothing to clear shows at 25%.
                                        1f
                                    } else {
                                        0.25f
                                    }
                                ),
                                style = MaterialTheme.typography.labelLarge
                            )
                        }
                    } else if (!effectivelyExpanded && selectedPeople.isNotEmpty()) {
                        // Also reached when picks exist but the map is empty. The thumbnail row
                        // then draws nothing, because it only shows picks found in the map.
                        SelectedPeopleRow(people, selectedPeople)
                    } else if (isLoading) {
                        // TODO - animating loading control
                        // TODO - more elaborate progress
                        Text(
                            stringResource(R.string.people_search_bar_is_loading),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    } else if (people.isNotEmpty()) {
                        Icon(
                            painter = painterResource(R.drawable.baseline_chevron_right_24),
                            contentDescription = null
                        )
                    }
                }

                // The spinner is added beside the trailing slot whenever loading, whether or not
                // the bar is expanded.
                if (isLoading) {
                    AuraProgressIndicator(
                        size = 20.dp
                    )
                }
            }

            // TODO - a carousel would be better
            AnimatedVisibility(visible = effectivelyExpanded) {
                // Gets the same LazyListState as the scroll reset above, and slides in and out
                // with effective expansion.
                AllPeopleRow(
                    state,
                    people,
                    selectedPeople,
                    onToggleSelected
                )
            }
        }
    }
}

/**
 * Shows 24 dp circular thumbnails of the selected people in the map's order, not the selection
 * order. A selected person missing from the map is skipped. The faint onSurface fill shows behind
 * or in place of an image that has not loaded.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun SelectedPeopleRow(
    people: Map<Person, DetectedFace>,
    selectedPeople: List<Person>
) {
    androidx.compose.foundation.layout.Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        val boxSize = 24.dp

        people
            .filter { selectedPeople.contains(it.key) }
            .forEach { (_, face) ->
                GlideImage(
                    model = face,
                    contentDescription = null,
                    modifier = Modifier
                        .size(boxSize)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)),
                    contentScale = ContentScale.Crop
                )
            }
    }
}

/**
 * Wraps the bar in AppTheme and Surface. All inputs are plain values, so new loading, expansion or
 * selection state reaches the bar only through another call with the new values.
 */
fun setUpPeopleSearchBar(
    view: ComposeView,
    isLoading: Boolean,
    expanded: Boolean,
    people: Map<Person, DetectedFace>,
    selectedPeople: List<Person>,
    onTapBar: () -> Unit,
    onToggleSelected: (Person) -> Unit,
    onClearSelection: () -> Unit
) {
    view.setContent {
        AppTheme {
            Surface {
                PeopleSearchBar(
                    isLoading,
                    expanded,
                    people,
                    selectedPeople,
                    onTapBar,
                    onToggleSelected,
                    onClearSelection
                )
            }
        }
    }
}
