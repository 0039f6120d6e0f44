// Stand-in for the FlycoDialog library (not served): click listener of an alert dialog's button.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
