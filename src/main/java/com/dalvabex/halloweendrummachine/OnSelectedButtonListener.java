/*
 * Callbacks the hosting activity implements to receive integer button codes from its screens.
 */
package com.dalvabex.halloweendrummachine;

public interface OnSelectedButtonListener {
    void onStartFragmentSelected(int buttonIndex);
    void onDateFragment(int buttonIndex);
    void onDialogSelected(int buttonIndex);
}
