package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The app's Material theme for Compose screens. */
@Composable
fun PushdTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}

/** Content on a surface of the app's theme. */
@Composable
fun ThemedSurface(content: @Composable () -> Unit) {
    PushdTheme {
        Surface(color = MaterialTheme.colorScheme.surface, content = content)
    }
}

/** A full-screen scaffold of the app's theme, its content kept clear of the system bars. */
@Composable
fun ThemedSurfaceScaffold(content: @Composable () -> Unit) {
    PushdTheme {
        Scaffold(modifier = Modifier.fillMaxSize()) { padding ->
            Surface(modifier = Modifier.padding(padding), content = content)
        }
    }
}
