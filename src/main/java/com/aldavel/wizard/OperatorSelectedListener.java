/*
 * Keeps Register.operator in step with the operator spinner by taking the OperatorList.operators
 * entry at the picked position. The spinner lists entries 0 to 2 in that order, so position and
 * index match. With nothing selected it falls back to entry 3, which Register rejects on submit.
 */
package com.aldavel.wizard;

import android.view.View;
import android.widget.AdapterView;

import com.aldavel.OperatorList;

class OperatorSelectedListener implements AdapterView.OnItemSelectedListener {
    final Register register;

    OperatorSelectedListener(Register register) {
        this.register = register;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        this.register.operator = OperatorList.operators[i];
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        this.register.operator = OperatorList.operators[3];
    }
}
