// Stand-in for the FlycoDialog library (not served): called when a row of ActionSheetDialog or NormalListDialog is tapped.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> list, View row, int position, long id);
}
