/*
 * Combines a free-text field with a dropdown of choices whose selected item is written into the
 * field. The layout is inflated into the view in init, and the spinner uses a simple string
 * adapter filled by setChoices. The listener learns whether a selection came from a dropdown the
 * view opened itself, and when the user first types into the focused field.
 */
package com.rendania.client.ui.framesetup.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Spinner
import com.rendania.client.R

class EditableSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null

) : FrameLayout(context, attrs) {



    /**
     * Becomes true on the first focused edit and is never reset in this class, so onTextEdited
     * fires at most once per view.
     */
    private var typing: Boolean = false

    interface Listener {
        fun onSelectionChanged(fromDropDown: Boolean)
        fun onTextEdited()
    }

    var listener: Listener? = null
    /**
     * Writing this calls setText, which counts as typing only if the field has focus at that
     * moment.
     */
    var selection: String
        get() = editText.text.toString()
        set(value) {
            editText.setText(value)
        }

    /**
     * These views can be looked up only after the inflate call in init, so they are lazy.
     */
    private val editText by lazy { findViewById<EditText>(R.id.edittext)!! }
    private val dropDownButton by lazy { findViewById<ImageButton>(R.id.drop_down_button)!! }
    private val spinner by lazy { findViewById<Spinner>(R.id.spinner)!! }
    private val adapter = ItemAdapter(context)

    /**
     * Marks selections that follow openDropDown, telling them apart from selection events the
     * Spinner reports without the user opening it.
     */
    private var dropDownRequested: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_editable_spinner, this, true)
        spinner.adapter = adapter

        dropDownButton.setOnClickListener { with(it) { onDropDownClicked(it) } }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                dropDownRequested = false
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The chosen item replaces the text, so the field always shows the latest spinner
                // choice.
                adapter.getItem(position)?.let { selection = it }
                listener?.onSelectionChanged(dropDownRequested)
                // Cleared after each event so that a later selection the user did not request is
                // reported with false.
                dropDownRequested = false
            }
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // only edits made while the field has focus count as typing
                if (editText.hasFocus()) {
                    if (!typing) {
                        listener?.onTextEdited()
                    }
                    typing = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun onDropDownClicked(dropDownButton: View) {
        openDropDown()
    }

    fun openDropDown() {
        dropDownRequested = true
        spinner.performClick()
    }

    fun setChoices(choices: List<String>) {
        adapter.clear()
        adapter.addAll(choices)
        // Pre-fills the field with the first choice only when it is empty, which keeps text the
        // user entered. An empty list changes nothing.
        if (editText.text.toString().isEmpty()) {
            choices.firstOrNull()?.let { editText.setText(it) }
        }
    }

    /**
     * Uses the platform one-line dropdown item layout for each choice.
     */
    class ItemAdapter(context: Context) : ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line)


}
