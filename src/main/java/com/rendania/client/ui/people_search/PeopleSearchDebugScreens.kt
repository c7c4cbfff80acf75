/*
 * Compose screens for the people search debug tools, all stateless: they take data and callbacks
 * and keep no state of their own. The container applies the app theme and a full-size surface. The
 * list screen shows one row per person with that person's face count, along with an empty message,
 * a loading spinner and an export action. The detail screen lists each of one person's faces with
 * the photo's asset identifier, the face bounds and the smiling probability.
 */
package com.rendania.client.ui.people_search

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rendania.client.R
import com.rendania.client.persistence.model.DetectedFace
import com.rendania.client.persistence.model.Person
import unnamed.AppTheme

/** The app theme around the people search debug screens. */
@Composable
fun PeopleSearchContainer(content: @Composable () -> Unit) {
    // The Surface sits inside AppTheme, so the screens' background and content colours come from
    // the theme.
    AppTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            content()
        }
    }
}

/** Every person found, with how many faces each has; a tap opens the person. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PersonListScreen(
    isLoading: Boolean,
    persons: List<Person>,
    facesByPerson: Map<Person, List<DetectedFace>>,
    onPersonSelected: (Person) -> Unit,
    onExport: (Context) -> Unit,
    onBack: () -> Unit,
) {
    // The context is read during composition because the export click lambda is not composable and
    // cannot read LocalContext itself; the lambda passes it to onExport.
    val context = LocalContext.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.people_search_debug_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(painterResource(R.drawable.ic_arrow_back), contentDescription = null)
                    }
                },
                actions = {
                    TextButton(onClick = { onExport(context) }) {
                        Text(stringResource(R.string.people_search_debug_export))
                    }
                },
            )
        },
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize()) {
            // The empty message shows only once loading has finished. With no persons and
            // isLoading true, only the spinner is visible.
            if (persons.isEmpty() && !isLoading) {
                Text(stringResource(R.string.people_search_debug_empty), modifier = Modifier.align(Alignment.Center))
            }
            // The Box draws its children in order, so the list sits above the empty message and
            // the spinner sits above both. An empty list draws nothing, so the message underneath
            // stays visible.
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Each row shows the person's id and face count. A person missing from
                // facesByPerson shows a count of 0. Tapping anywhere on the full-width row calls
                // onPersonSelected.
                items(persons) { person ->
                    Text(
                        text = stringResource(R.string.people_search_debug_person, person.id, facesByPerson[person]?.size ?: 0),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onPersonSelected(person) }
                            .padding(16.dp),
                    )
                    // A divider follows every row, including the last one.
                    HorizontalDivider()
                }
            }
            // The spinner shows whenever isLoading is true, even when persons are already listed.
            // It sits at the top centre over the list, and the list stays scrollable and tappable
            // underneath.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.TopCenter).padding(16.dp))
            }
        }
    }
}

/** One person's faces: the photo each was found in and how it was read. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PersonDetailScreen(person: Person, faces: List<DetectedFace>, onBack: () -> Unit) {
    // The title uses the same format string as the list row, but counts the faces passed in rather
    // than reading the map.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.people_search_debug_person, person.id, faces.size)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(painterResource(R.drawable.ic_arrow_back), contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding).fillMaxSize()) {
            // There is one block per face, each followed by a divider.
            items(faces) { face ->
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    // The asset identifier is shown as it is stored.
                    Text(face.assetIdentifier)
                    // The face's bounds, as a short string, and its smiling probability fill the
                    // people_search_debug_face format.
                    Text(
                        stringResource(
                            R.string.people_search_debug_face,
                            face.bounds.toShortString(),
                            face.smilingProbability,
                        )
                    )
                }
                // As in the list screen, a divider follows every face, including the last.
                HorizontalDivider()
            }
        }
    }
}
