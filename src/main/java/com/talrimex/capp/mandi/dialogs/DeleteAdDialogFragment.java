/*
 * Asks the user to confirm deleting an ad and reports the answer, with the ad id and list position
 * it was created with, back to its target fragment. newInstance packs both values into the
 * arguments bundle, onCreate reads them back, and onCreateDialog builds a non-cancelable alert
 * dialog whose two text views send their clicks to onClick. A target fragment that implements
 * Listener must be set before the fragment attaches, or onAttach throws. onDetach clears the
 * listener, so a click that arrives later calls nothing.
 */
package com.talrimex.capp.mandi.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.binding.DialogBinding;

public class DeleteAdDialogFragment extends DialogFragment implements View.OnClickListener {
    private Listener listener;
    private String adId;
    private int position;

    /**
     * Keeping the values in the arguments bundle rather than only in fields lets them survive the
     * fragment being recreated, because onCreate reads them back from the bundle each time.
     */
    public static DeleteAdDialogFragment newInstance(String adId, int position) {
        DeleteAdDialogFragment frag = new DeleteAdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("adId", adId);
        bundle.putInt("position", position);

        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, adId stays null and position stays 0, and a confirm click passes
        // those values on.
        if (getArguments() != null) {
            adId = getArguments().getString("adId");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AnimatedDialog);
        DialogBinding binding = DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.dialog_delete, null, false);

        binding.yesText.setOnClickListener(this);
        binding.noText.setOnClickListener(this);

        builder.setView(binding.getRoot());
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        // The handler returns true for every back key event, which consumes it. Together with
        // setCancelable(false) and no cancel on outside touch, only a button click closes the
        // dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener comes from the target fragment, not from the context. A missing target
        // fails the instanceof check and throws.
        if (getTargetFragment() instanceof Listener) {
            listener = (Listener) getTargetFragment();
        } else {
            throw new RuntimeException(context.toString() + " must implement PendingFeesDialogListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_no: {
                dismiss();
                if (listener != null) {
                    listener.onDeleteCancelled();
                }
            }
            break;
            case R.id.tv_yes: {
                // The dialog is dismissed before the callback runs. The null check covers a click
                // that arrives after onDetach has cleared the listener.
                dismiss();
                if (listener != null) {
                    listener.onDeleteConfirmed(adId, position);
                }
            }
            break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface Listener {
        void onDeleteConfirmed(String adId, int position);

        void onDeleteCancelled();
    }
}
