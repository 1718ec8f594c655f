/*
 * Bottom sheet dialog fragment whose onCreateDialog returns the superclass dialog unchanged, so it
 * keeps the Material default dialog.
 */
package com.calbevio.kolkatabusconnect;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class NotificationBottomSheetFragment extends BottomSheetDialogFragment {

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);

    }
}
