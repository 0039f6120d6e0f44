// Stand-in for the FlycoDialog library (not served): called when a button of NormalDialog or MaterialDialog is tapped.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
