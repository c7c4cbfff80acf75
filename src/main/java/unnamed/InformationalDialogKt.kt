/*
 * Builds an informational dialog in Compose. InformationalDialog places a Surface inside
 * DefaultDialog and delegates to InformationalDialogWithText, which wraps the plain message in bn
 * and passes everything to InformationalDialogContent. That function stacks two columns: the upper
 * one holds the optional custom content, title and message, and the lower one holds one full-width
 * button per action followed by the optional footer. Each null piece is skipped, so null strings
 * and an empty action list leave their column empty.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

/**
 * onDismiss is passed only to DefaultDialog, and no action button calls it.
 */
@Composable
fun InformationalDialog(
    onDismiss: () -> Unit,
    content: @Composable (() -> Unit)?,
    title: String?,
    message: String?,
    actions: List<gx3>,
    footer: String?
) {
    DefaultDialog(onDismiss) {
        Surface(
            shape = d05.a.b().c(),
            tonalElevation = la.a.a()
        ) {
            InformationalDialogWithText(
                content = content,
                title = title,
                message = message,
                actions = actions,
                footer = footer,
            )
        }
    }
}

@Composable
fun InformationalDialogContent(
    content: (@Composable (() -> Unit))?,
    title: String?,
    message: bn?,
    actions: List<gx3>,
    footer: String?
) {
    Surface(
        modifier = u85.fillMaxWidth(),
        shape = px6.c(b42.v(16)),
    ) {
        // The outer column separates the text block from the action block and spaces them apart.
        Column(
            modifier = u85.padding(py.b()),
            verticalArrangement = or.a.n(py.a()),
            horizontalAlignment = na.k()
        ) {
            Column(
                modifier = u85.fillMaxWidth(),
                verticalArrangement = or.a.n(py.c()),
                horizontalAlignment = na.g()
            ) {
                // Custom content renders first, above the title and message.
                content?.invoke()

                title?.also {
                    u88.b(
                        text = it,
                        textAlign = t58.b.a(),
                        style = ak8.d(d05.a.c())
                    )
                }

                message?.also {
                    u88.c(
                        text = it,
                        textAlign = t58.b.a(),
                        style = ak8.b(d05.a.c())
                    )
                }
            }

            Column(
                modifier = u85.fillMaxWidth(),
                verticalArrangement = or.a.n(py.b()),
                horizontalAlignment = na.g()
            ) {
                actions.forEach { action ->
                    val style = when (action.a()) {
                        hx3.PRIMARY -> iy.Primary
                        hx3.SECONDARY -> iy.Secondary
                    }
                    AuraButtonLabel(
                        label = action.c(),
                        style = style,
                        modifier = u85.fillMaxWidth(),
                        onClick = action.b()
                    )
                }

                // The footer sits below the buttons and uses the base style changed by a second
                // call.
                footer?.also {
                    u88.b(
                        text = it,
                        textAlign = t58.b.a(),
                        style = ak8.c(d05.a.c()).c(d05.a.a().V())
                    )
                }
            }
        }
    }
}

@Composable
fun InformationalDialogWithText(
    content: (@Composable (() -> Unit))?,
    title: String?,
    message: String?,
    actions: List<gx3>,
    footer: String?
) {
    // Converts the optional String message to bn and keeps null as null, because the content
    // function takes bn.
    InformationalDialogContent(
        content = content,
        title = title,
        message = message?.let { bn(it) },
        actions = actions,
        footer = footer
    )
}
