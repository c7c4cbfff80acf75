/*
 * Holds composable lambdas as single shared instances. They are an empty content block, an icon
 * built from vectorIcon(EmptyHolder.Empty) with a null second argument, and two GiftChecklistView
 * previews whose callbacks do nothing.
 */
package unnamed

import androidx.compose.runtime.Composable

internal object ComposableSingletons {
	internal val emptyContent: @Composable () -> Unit = {}
	internal val emptyIcon: @Composable () -> Unit = @Composable {
		IconGraphic(vectorIcon(EmptyHolder.Empty), null)
	}
	/**
	 * This is the baseline preview: the recipient is hidden, no tokens are available and item 0 is
	 * tapped.
	 */
	internal val checklistPreview: @Composable () -> Unit = {
		GiftChecklistView(
			displayName = "Someone",
			showLuckyMoneyRecipient = false,
			availableTokenCount = 0,
			tappedItemIndex = 0,
			onCancel = {},
			onRegularGift = {},
			onLuckyMoney = {},
			onLuckyMoneyOnBehalf = {},
		)
	}
	/**
	 * This is the same view as checklistPreview, with the recipient shown, three tokens and item 1 tapped.
	 */
	internal val recipientChecklistPreview: @Composable () -> Unit = {
		GiftChecklistView(
			displayName = "Someone",
			showLuckyMoneyRecipient = true,
			availableTokenCount = 3,
			tappedItemIndex = 1,
			onCancel = {},
			onRegularGift = {},
			onLuckyMoney = {},
			onLuckyMoneyOnBehalf = {},
		)
	}
}
