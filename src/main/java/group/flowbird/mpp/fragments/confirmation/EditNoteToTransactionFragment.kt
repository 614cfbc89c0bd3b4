/*
 * Lets the user edit the note attached to one order, identified by the id in the fragment
 * arguments. The done button compares the field with the note last known to be stored, then goes
 * back, deletes the note or saves the new text. The delete button always deletes. After a save or
 * delete succeeds, the fragment updates noteText, writes the note into the repository's order
 * confirmation, emits it on currentTransactionNote, posts notification 21 with the order id and
 * closes the screen. API errors are shown as messages.
 */
package group.flowbird.mpp.fragments.confirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.NoteToTransactionFragmentBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.model.order.Note
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyMainThemeButtonBackground
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
 * Lets the user add, edit or delete the note attached to an order.
 */
class EditNoteToTransactionFragment(
    override val trackScreenNameResId: Int? = null
) : HeaderAbstractFragment() {

    /**
     * This is set only in onCreate and only when arguments exist. If there are no arguments, a
     * later save or delete throws UninitializedPropertyAccessException.
     */
    private lateinit var orderId: String
    /**
     * This holds the note as last stored on the server. handleDoneClick compares against it, and
     * it changes only after a successful save or delete.
     */
    private lateinit var noteText: String

    override val headerStringResId: Int = R.string.note_text_label

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also { bundle ->
            orderId = bundle.getString(NOTE_TO_ORDERID)
                ?: throw IllegalArgumentException("No OrderId")
            // A missing note becomes an empty string, which hides the delete button in
            // onViewCreated.
            noteText = bundle.getString(NOTE_TEXT) ?: ""
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing after the superclass call removes every item it added, so this screen shows no
        // options menu.
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = getNoteBinding()

        (activity as AbstractActivity?)?.setDefaultToolbar(binding.toolbar.root)

        // This relies on onCreate having set noteText already. Without arguments it would throw,
        // because the lateinit field was never set.
        showNote(noteText)
        binding.noteEditDoneButton.root.background = null
        val okButton = binding.noteEditDoneButton.button

        okButton.text = getTranslatedString(R.string.ok)
        okButton.applyMainThemeButtonBackground(uiParams)
        okButton.setOnClickListener { v: View ->
            onDoneClick(
                binding,
                this,
                v
            )
        }
        okButton.applyTextColor(uiParams.primaryButton100)

        binding.noteEditDeleteButton.root.run {
            background = null
            // The delete button appears only when a non-empty note already exists, for example
            // when "Gate B" was passed in createArguments.
            visibility = if (noteText.isNotEmpty()) View.VISIBLE else View.GONE
        }
        val deleteButton = binding.noteEditDeleteButton.button

        deleteButton.text = getTranslatedString(R.string.delete_note_action)
        // The themed background and click listener are attached only to a visible delete button.
        if (binding.noteEditDeleteButton.root.visibility == View.VISIBLE) {
            deleteButton.applyMainThemeButtonBackground(uiParams)
            deleteButton.setOnClickListener { v: View ->
                onDeleteClick(
                    this,
                    v
                )
            }
        }
        deleteButton.applyTextColor(uiParams.primaryButton100)

        showSoftKeyboard(binding.noteTextInputField)
    }

    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): NoteToTransactionFragmentBinding {
        return NoteToTransactionFragmentBinding.inflate(inflater, container, false)
    }

    private fun getNoteBinding(): NoteToTransactionFragmentBinding {
        return binding as NoteToTransactionFragmentBinding
    }

    /**
     * The progress dialog stays up until either callback runs. onResponse hides it. onFailure
     * hands the error to onUnSuccessResponse.
     */
    private fun saveNote(note: String) {
        displayProgressDialog()
        val callToAction = Rest.createOrUpdateNote(orderId, Note(note))
        callToAction.enqueue(object : Callback<Note> {
            override fun onResponse(call: Call<Note>, response: Response<Note>) {
                hideProgressDialog()
                // The tracking event is sent for every response that arrives while the fragment is
                // attached, whether or not it succeeded.
                if (isAdded) trackEvent(
                    getString(2131953070),
                    getString(2131953005),
                    null,
                    null
                )
                if (response.isSuccessful) {
                    // The local copy is updated first so the repository and the stream receive the
                    // newly saved text.
                    noteText = note
                    flowbirdRepository.accountRepository.orderConfirmation?.note = noteText

                    flowbirdRepository.accountRepository.currentTransactionNote.onNext(
                        noteText
                    )
                    NotificationCenter.notify(21, orderId)
                    activity?.onBackPressed()
                } else if (isAdded) {
                    displayMessage(getApiErrorMessageResID(response.code()))
                }
            }

            override fun onFailure(call: Call<Note>, t: Throwable) {
                onUnSuccessResponse(ParkeonApiError(t))
            }
        })
    }

    private fun showNote(note: String) {
        val binding = getNoteBinding()
        binding.noteTextInputField.editText?.setText(note)
        // This puts the cursor after the last character so typing continues the note.
        binding.noteTextInputField.editText?.setSelection(note.length)
    }

    private fun deleteNote() {
        // The field is cleared before the request is sent. If the request fails, the field stays
        // empty while noteText keeps the old value.
        showNote("")

        displayProgressDialog()
        val callToAction = Rest.deleteNote(orderId)
        callToAction.enqueue(object : Callback<Void?> {
            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // Storing an empty string matches how onCreate treats a missing note, so the
                    // screen sees "no note" the same way on its next opening.
                    noteText = ""
                    flowbirdRepository.accountRepository.orderConfirmation?.note = noteText
                    flowbirdRepository.accountRepository.currentTransactionNote.onNext(noteText)
                    NotificationCenter.notify(21, orderId)

                    activity?.onBackPressed()
                } else if (isAdded) {
                    displayMessage(getApiErrorMessageResID(response.code()))
                }
            }

            override fun onFailure(call: Call<Void?>, t: Throwable) {
                onUnSuccessResponse(ParkeonApiError(t))
            }
        })
    }

    companion object {
        private const val NOTE_TO_ORDERID = "orderIdForNote"
        private const val NOTE_TEXT = "com.parkeon-mpp.androidapp.note_text"

        @JvmStatic
        fun createArguments(orderId: String, noteTxt: String?): Bundle {
            return Bundle().apply {
                putString(NOTE_TO_ORDERID, orderId)
                putString(NOTE_TEXT, noteTxt)
            }
        }

        @JvmStatic
        fun onDoneClick(
            binding: NoteToTransactionFragmentBinding,
            fragment: EditNoteToTransactionFragment,
            view: View
        ) {
            handleDoneClick(binding, fragment, view)
        }

        @JvmStatic
        fun onDeleteClick(fragment: EditNoteToTransactionFragment, view: View) {
            handleDeleteClick(fragment, view)
        }

        private fun handleDoneClick(
            binding: NoteToTransactionFragmentBinding,
            fragment: EditNoteToTransactionFragment,
            view: View
        ) {
            val noteText = binding.noteTextInputField.editText?.text.toString()
            // The order of checks matters. Text equal to the stored note just closes the screen
            // without a request, so clearing an already empty note sends nothing. For a stored
            // "Gate B", an empty field deletes the note, "Gate C" saves, and "Gate B" only goes
            // back.
            when {
                noteText == fragment.noteText -> fragment.activity?.onBackPressed()
                noteText == "" -> fragment.deleteNote()
                else -> fragment.saveNote(noteText)
            }
        }

        private fun handleDeleteClick(fragment: EditNoteToTransactionFragment, view: View) {
            fragment.deleteNote()
        }
    }

}
