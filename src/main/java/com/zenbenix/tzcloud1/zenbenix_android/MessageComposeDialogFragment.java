/*
 * Dialog with a single text box for writing a message. It takes no arguments. onCreateDialog
 * builds an AlertDialog whose OK button is a MessageSendListener holding the EditText and the
 * activity's intent, and whose Cancel button is a MessageCancelListener; both report to the target
 * fragment.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.syntheticlifenow.geneticempire.R;

public class MessageComposeDialogFragment extends DialogFragment
{
    // this method creates an instance of this fragment with arguments we need to see
    static MessageComposeDialogFragment newInstance()
    {
        MessageComposeDialogFragment fragment = new MessageComposeDialogFragment();
        // An empty bundle still makes getArguments() return a non-null value.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)                        // Called to do initial creation
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_message_dialog, null);
        final EditText editText = (EditText) view.findViewById(R.id.message);
        // The activity's own intent carries the result; MessageSendListener adds the typed text to
        // it.
        final Intent intent = getActivity().getIntent();
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getText(R.string.messageTitle))
                .setPositiveButton(getResources().getText(R.string.ok), new MessageSendListener(this, editText, intent))
                .setNegativeButton(getResources().getText(R.string.cancel), new MessageCancelListener(this, intent));
        alertDialogBuilder.setView(view);
        return alertDialogBuilder.create();
    }
}
