/*
 * Dialog in which the player picks one of three reasons for turning down a mating request; the
 * third reason is free text. newInstance stores a gift amount and a heading in the arguments, and
 * onCreate reads them back. onCreateDialog inflates three radio buttons and an EditText and makes
 * this fragment the click listener for all three buttons. onClick records the chosen option in
 * choice and shows the text field only for the third option. RejectionOkListener later reads
 * choice and editText to build the message, and RejectionCancelListener reports a cancel.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syntheticlifenow.geneticempire.R;

public class MatingRejectionDialogFragment extends DialogFragment implements View.OnClickListener
{
    private long giftValue;
    private String heading;
    /**
     * Read by RejectionOkListener when the third option is chosen.
     */
    EditText editText;
    /**
     * Stays 0 until a radio button is checked; 1 to 3 match the three buttons, and
     * RejectionOkListener treats any other value like 1.
     */
    int choice;

    // this method creates an instance of this fragment with arguments we need to see
    static MatingRejectionDialogFragment newInstance(long gift, String heading)
    {
        MatingRejectionDialogFragment fragment = new MatingRejectionDialogFragment();
        // Supply num input as a fragment argument
        Bundle args = new Bundle();
        args.putLong("num", gift);
        args.putString("heading", heading);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)                        // Called to do initial creation
    {
        super.onCreate(savedInstanceState);
        giftValue = getArguments().getLong("num");
        heading = getArguments().getString("heading");
        Log.d("MatingRejectionDialogFragment", String.format("creating MatingRejectDialog, gift=%d", giftValue));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_reject_dialog, null);

        editText = (EditText) view.findViewById(R.id.editText);

        // All three buttons share this fragment's onClick, which tells them apart by view id.
        View radioButton1 = view.findViewById(R.id.radioButton);
        radioButton1.setOnClickListener(this);
        View radioButton2 = view.findViewById(R.id.radioButton2);
        radioButton2.setOnClickListener(this);
        View radioButton3 = view.findViewById(R.id.radioButton3);
        radioButton3.setOnClickListener(this);

        final Intent intent = getActivity().getIntent();
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getResources().getText(R.string.dialogRejectTitle));
        alertDialogBuilder.setPositiveButton(getResources().getText(R.string.ok), new RejectionOkListener(this, intent));
        alertDialogBuilder.setNegativeButton(getResources().getText(R.string.cancel), new RejectionCancelListener(this, intent));
        alertDialogBuilder.setView(view);
        return alertDialogBuilder.create();
    }

    /**
     * Only a click that leaves a button checked changes choice. The cast holds because only the
     * three radio buttons are registered with this listener.
     */
    @Override
    public void onClick(View view)					// listener for radio button choices based on their ids
    {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId())
        {
        case R.id.radioButton:
            if (checked)
            {
                // Text typed earlier stays in the field but is ignored, because choice is no
                // longer 3.
                editText.setVisibility(View.GONE);
                choice = 1;
            }
            break;
        case R.id.radioButton2:
            if (checked)
            {
                editText.setVisibility(View.GONE);
                choice = 2;
            }
            break;
        case R.id.radioButton3:
            if (checked)
            {
                editText.setVisibility(View.VISIBLE);
                // Moves focus to the field so the player can type straight away.
                editText.requestFocus();
                choice = 3;
            }
            break;
        }
    }
}
