/*
 * Dialog that lets the player choose a gift as a share of a maximum amount. newInstance packs the
 * maximum, a heading and a mating flag into the arguments bundle, and onCreate reads them back
 * into fields. onCreateDialog builds an AlertDialog around a seek bar. GiftSeekBarListener shows
 * the current amount as the bar moves, GiftOkListener computes and sends the final amount, and
 * GiftCancelListener reports a cancel. Both buttons read giftValue and matingQuery from this
 * fragment and hand the activity's intent to the target fragment.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.syntheticlifenow.geneticempire.R;

public class GiftDialogFragment extends DialogFragment
{
    /**
     * Maximum gift; the listeners divide seek-bar progress by 100 and multiply by this.
     */
    long giftValue;
    private String heading;
    /**
     * Selects the mating-gift request ids instead of the plain gift ids in the OK and Cancel
     * listeners.
     */
    boolean matingQuery;

    // this method creates an instance of this fragment with arguments we need to see
    static GiftDialogFragment newInstance(long gift, String message, boolean mating)
    {
        GiftDialogFragment fragment = new GiftDialogFragment();
        // Supply num input as a fragment argument
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putLong("num", gift);
        args.putString("heading", message);
        args.putBoolean("matingQ", mating);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)                        // Called to do initial creation
    {
        super.onCreate(savedInstanceState);
        giftValue = getArguments().getLong("num");
        heading = getArguments().getString("heading");
        matingQuery = getArguments().getBoolean("matingQ");
        Log.d("GiftDialogFragment", String.format("creating GiftDialog, gift=%d", giftValue));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_gift_dialog, null);
        final TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(heading);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
        // The activity's own intent carries the result, so the gift extra added on OK stays on
        // that intent afterwards.
        final Intent intent = getActivity().getIntent();
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getText(R.string.giftTitle))
                .setPositiveButton(getResources().getText(R.string.ok), new GiftOkListener(this, intent, seekBar))
                .setNegativeButton(getResources().getText(R.string.cancel), new GiftCancelListener(this, intent));
        final TextView giftSizeView = (TextView) view.findViewById(R.id.giftSize);
        final TextView maxSizeView = (TextView) view.findViewById(R.id.max);
        // Shows the maximum next to the slider, since a full bar gives exactly this amount.
        maxSizeView.setText(Long.toString(giftValue));
        seekBar.setOnSeekBarChangeListener(new GiftSeekBarListener(this, giftSizeView));
        alertDialogBuilder.setView(view);
        return alertDialogBuilder.create();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        Log.d("GiftDialogFragment", "onDestroyView");
    }

}
