// Stand-in for the AdapterView of the HListView library, which no package registry serves.
// The app only implements its item-click listener, so that is all it holds.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AdapterView<T extends Adapter> extends ViewGroup {
    public AdapterView(Context context) {
        super(context);
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
