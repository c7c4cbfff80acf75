/*
 * A flow collector for debug toggle values. Each emitted value is stored as the enabled state. It
 * also starts a background load of people with faces, even when the value is false.
 */
package com.rendania.client.ui.people_search

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ObserveDebugEnabled(
    private val viewModel: PeopleSearchDebugViewModel
): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel._enabled.value = value
        viewModel.viewModelScope.launch(Dispatchers.Default) {
            val result = viewModel.repository.getPeopleWithFaces()

            // The labels are the result map's keys, in its iteration order. They are set before
            // the results themselves.
            viewModel._labels.value = result.keys.toList()
            viewModel._results.value = result
        }
    }
}
