package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a one-button alert whose text comes from the "message" argument.
 */
public class MessageDialogFragment extends DialogFragment
{
    private String message;

    // this method creates an instance of this fragment with arguments
    static MessageDialogFragment newInstance(String message)
    {
        MessageDialogFragment fragment = new MessageDialogFragment();
        // Supply the message as a fragment argument
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    // return fragment's dialog
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The message is read from the arguments each time the dialog is built, not kept from the
        // caller.
        message = getArguments().getString("message");
        return new AlertDialog.Builder(getActivity())
                .setTitle("Title")
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new MessageDialogOkListener(this))
                .create();
    }
}
