/*
 * Updates the gift-size label as the seek bar moves, using the same truncating percentage formula
 * as GiftOkListener, so the label matches what OK sends.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.widget.SeekBar;
import android.widget.TextView;

class GiftSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final GiftDialogFragment fragment;
    final TextView sizeView;

    GiftSeekBarListener(GiftDialogFragment giftDialog, TextView giftSizeView)
    {
        fragment = giftDialog;
        sizeView = giftSizeView;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Progress 100 gives exactly giftValue, and progress 0 gives 0.
        long finalGift =
                (long) (((double) progress / 100.0) * fragment.giftValue);
        sizeView.setText(Long.toString(finalGift));
    }
}
