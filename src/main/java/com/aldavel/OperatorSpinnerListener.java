package com.aldavel;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the account settings' operator field in step with the spinner; ProfileUpdateTask sends
 * that field with the update.
 */
class OperatorSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final FragmentAccountSettings settings;

    OperatorSpinnerListener(FragmentAccountSettings settings)
    {
        this.settings = settings;
    }

    public void onItemSelected(AdapterView parent, View v, int position, long id)
    {
        // The position indexes the array directly, so the spinner entries must be in the same
        // order as OperatorList.operators.
        settings.operator = OperatorList.operators[position];
    }

    public void onNothingSelected(AdapterView parent)
    {
        // With no selection, the entry at index 3 is used.
        settings.operator = OperatorList.operators[3];
    }
}
