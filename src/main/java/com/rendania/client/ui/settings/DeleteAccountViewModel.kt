/*
 * Holds the state of the account deletion screen: the text the user types is normalized and
 * checked against a set of accepted confirmation words. A match sends the delete request. The
 * loading flag stays on while the request runs, and the dialog LiveData then gets either a
 * submitted prompt or a retry prompt. Call registerKeyword with the screen's Resources first, so
 * the localized word is accepted next to the built-in "delete".
 */
package com.rendania.client.ui.settings

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendania.client.R
import com.rendania.client.api.AccountAPI
import com.rendania.client.api.call.ApiResult
import com.rendania.client.api.call.apiCall
import java.text.Normalizer
import java.util.Locale
import kotlinx.coroutines.launch
import unnamed.ConfirmationPrompt
import unnamed.CurrentUserData
import unnamed.MutableLiveValue
import unnamed.TextResource

class DeleteAccountViewModel(
    currentUserData: CurrentUserData,
    private val accountApi: AccountAPI
) : ViewModel() {
    /**
     * Empty when there is no current user; it is only used as the argument of the success dialog's
     * body text.
     */
    val email = currentUserData.getCurrentUser()?.email.orEmpty()

    /**
     * Stores normalized forms only, and is mutable so registerKeyword can add the localized word;
     * as a set, it ignores a localized word that normalizes to "delete" again.
     */
    private val confirmKeywords = mutableSetOf(
        "delete"
    )

    private val mutableDialog = MutableLiveValue<ConfirmationPrompt>()
    val dialog: LiveData<ConfirmationPrompt> = mutableDialog

    private val mutableLoading = MutableLiveValue<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableSuccess = MutableLiveValue<Boolean>()
    val success: LiveData<Boolean> = mutableSuccess

    internal fun isKeywordConfirmed(typedKeyword: String): Boolean {
        val normalizedTypedKeyword = normalizeKeyword(typedKeyword)
        return confirmKeywords.contains(normalizedTypedKeyword)
    }

    /**
     * Returns the raw resource text for display but stores its normalized form, so matching
     * ignores case and accents while the screen shows the real spelling.
     */
    internal fun registerKeyword(res: Resources): String {
        val deleteKeyword = res.getString(R.string.confirm_delete_account_keyword)
        val normalizedDeleteKeyword = normalizeKeyword(deleteKeyword)
        confirmKeywords.add(normalizedDeleteKeyword)
        return deleteKeyword
    }

    // Lowercases and strips accents so the typed keyword matches regardless of case or diacritics
    private fun normalizeKeyword(string: String): String {
        var normalizedString = string
        normalizedString = normalizedString.lowercase(Locale.getDefault())
        normalizedString = Normalizer.normalize(normalizedString, Normalizer.Form.NFD)
        // Drops every non-ASCII character, including the combining marks that NFD split off, e.g.
        // "Élimine" becomes "élimine", then "e" plus a mark, and ends as "elimine".
        return normalizedString.replace("[^\\p{ASCII}]".toRegex(), "")
    }

    fun onKeywordTyped(typedKeyword: String) {
        // Text that does not match after normalization does nothing; deletion starts only on a
        // full match.
        if (isKeywordConfirmed(typedKeyword)) deleteAccount()
    }

    private fun deleteAccount() {
        // Set on the calling thread before the coroutine starts, and cleared at the end of the
        // coroutine whatever the outcome.
        mutableLoading.setValue(true)

        viewModelScope.launch {
            when (apiCall { accountApi.deleteAccount() }) {
                is ApiResult.Success -> {
                    // Not cancelable, so the user must tap OK; that tap is the only place success
                    // becomes true.
                    mutableDialog.setValue(
                        ConfirmationPrompt(
                            title = TextResource(R.string.delete_account_submitted_title),
                            description = TextResource(R.string.delete_account_submitted_body, args = listOf(email)),
                            confirmButtonLabel = TextResource(R.string.ok),
                            tapListener = {
                                mutableSuccess.setValue(true)
                            },
                            cancelable = false
                        )
                    )
                }
                is ApiResult.Failure -> {
                    // Tapping retry calls deleteAccount again, which sets loading back to true and
                    // sends a new request.
                    mutableDialog.setValue(
                        ConfirmationPrompt(
                            title = TextResource(R.string.delete_account_error_title),
                            description = TextResource(R.string.delete_account_error_body),
                            confirmButtonLabel = TextResource(R.string.retry),
                            tapListener = {
                                deleteAccount()
                            }
                        )
                    )
                }
            }

            // Runs after either dialog has been set, so loading turns off in both cases.
            mutableLoading.setValue(false)
        }
    }
}
