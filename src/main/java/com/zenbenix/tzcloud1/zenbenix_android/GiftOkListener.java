/*
 * Positive-button handler for GiftDialogFragment: it turns the seek-bar position into a gift
 * amount, stores it in the intent under the keyGiftSent string, dismisses the dialog and passes
 * the intent to the target fragment with the gift-OK or mating-gift-OK request id.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;

import com.syntheticlifenow.geneticempire.R;

class GiftOkListener implements DialogInterface.OnClickListener
{
    final GiftDialogFragment fragment;
    final Intent intent;
    final SeekBar seekBar;

    GiftOkListener(GiftDialogFragment giftDialog, Intent resultIntent, SeekBar slider)
    {
        fragment = giftDialog;
        intent = resultIntent;
        seekBar = slider;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)                          // OK
    {
        // The amount is truncated toward zero: progress 37 with giftValue 250 gives 0.37 × 250 =
        // 92.5, which is stored as 92.
        long finalGift = (long) (((double) seekBar.getProgress() / 100.0) * fragment.giftValue);
        intent.putExtra(fragment.getString(R.string.keyGiftSent), finalGift);
        dialog.dismiss();

        if (!fragment.matingQuery)
        {
            fragment.getTargetFragment().onActivityResult(R.id.actionGiftOk, Activity.RESULT_OK, intent);
        }
        else
        {
            fragment.getTargetFragment().onActivityResult(R.id.actionMatingGiftOk, Activity.RESULT_OK, intent);
        }
    }
}
