/*
 * Positive-button handler for the mating problem dialog; it keeps the WorldFragment it was made
 * for and does nothing of its own on click.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.DialogInterface;

/**
 * OK handler for the mating problem dialog.
 */
class MatingDialogOkListener implements DialogInterface.OnClickListener
{
    final WorldFragment owner;

    MatingDialogOkListener(WorldFragment o)
    {
        owner = o;
    }

    /**
     * The body is empty because AlertDialog closes itself after a button click.
     */
    @Override
    public void onClick(DialogInterface dialog, int arg1)
    {

    }
}
