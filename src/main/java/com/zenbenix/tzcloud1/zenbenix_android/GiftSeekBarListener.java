package com.zenbenix.tzcloud1.zenbenix_android;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the live gift amount while the slider moves.
 */
class GiftSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final GiftDialogFragment owner;
    final TextView sizeView;

    GiftSeekBarListener(GiftDialogFragment o, TextView v)
    {
        owner = o;
        sizeView = v;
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
        // This uses the same formula as GiftOkListener, so the label matches what OK will send.
        // For example, 50 of 9 gives 4.5, which becomes 4.
        long finalGift =
                (long) (((double) progress / 100.0) * owner.giftValue);
        sizeView.setText(Long.toString(finalGift));
    }
}
