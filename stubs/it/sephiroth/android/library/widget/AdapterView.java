// Stand-in for the AdapterView of the HListView library, which no package registry serves.
// The app only names the type and implements its item-click listener, so that is all it holds.
package it.sephiroth.android.library.widget;

import android.view.View;
import android.widget.Adapter;

public abstract class AdapterView<T extends Adapter> {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
