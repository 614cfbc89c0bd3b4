/*
 * Inflates the note-editing screen. It exposes the root, a nested toolbar binding, the note text
 * input, and two button container bindings, one for done and one for delete. The three-argument
 * inflate calls the constructor directly, and all nested bindings are created there, once per
 * instance.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.R;

/** View binding of layout note_to_transaction_fragment, written by hand. */
public final class NoteToTransactionFragmentBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final BToolbarBinding toolbar;
    public final TextInputLayout noteTextInputField;
    public final B9ButtonContainerBinding noteEditDoneButton;
    public final B9ButtonContainerBinding noteEditDeleteButton;

    private NoteToTransactionFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = BToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        this.noteTextInputField = rootView.findViewById(R.id.noteTextInputField);
        // Done and delete use the same binding class on two children told apart only by id.
        // Swapping the ids would swap which container each field controls.
        this.noteEditDoneButton = B9ButtonContainerBinding.bind(rootView.findViewById(R.id.noteEditDoneButton));
        this.noteEditDeleteButton = B9ButtonContainerBinding.bind(rootView.findViewById(R.id.noteEditDeleteButton));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NoteToTransactionFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.note_to_transaction_fragment, parent, false);
        // If parent is null, attachToParent is ignored and the view stays detached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new NoteToTransactionFragmentBinding((LinearLayout) root);
    }
}
