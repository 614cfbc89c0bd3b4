// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding is not served):
// the interface the hand-written *Binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
