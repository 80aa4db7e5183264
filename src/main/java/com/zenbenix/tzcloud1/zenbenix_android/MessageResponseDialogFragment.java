/*
 * Small untitled dialog with Yes and No views, placed at a given screen position. newInstance
 * stores x, y and a rejectable flag in the arguments, and onCreate copies them into fields.
 * onCreateView strips the title and background, anchors the window at the top-left corner offset
 * by x and y, and hides No when the response cannot be rejected. ResponseYesListener and
 * ResponseNoListener dismiss the dialog and report the choice to the target fragment.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syntheticlifenow.geneticempire.R;

public class MessageResponseDialogFragment extends DialogFragment
{
    int xPos, yPos;
    /**
     * The true default is replaced in onCreate() by the "isRejectableQ" argument.
     */
    boolean rejectable = true;

    /**
     * The keys "xPos", "yPos" and "isRejectableQ" must match the ones read in onCreate().
     */
    static MessageResponseDialogFragment newInstance(int x, int y, boolean rejectable)
    {
        MessageResponseDialogFragment fragment = new MessageResponseDialogFragment();
        Bundle args = new Bundle();
        args.putInt("xPos", x);
        args.putInt("yPos", y);
        args.putBoolean("isRejectableQ", rejectable);
        fragment.setArguments(args);
        return fragment;
    }

    // Called before onCreateView, to do non-graphical initialization
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        xPos = getArguments().getInt("xPos");
        yPos = getArguments().getInt("yPos");
        rejectable = getArguments().getBoolean("isRejectableQ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Runs before the content view is added, as Window.requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);		// NO TITLE
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getDialog().getWindow();
        // With LEFT | TOP gravity, x and y are offsets from the top-left corner; for example, x =
        // 40 and y = 120 place the dialog 40 px right and 120 px down.
        window.setGravity(Gravity.LEFT | Gravity.TOP);    // side, top
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = xPos;
        wlp.y = yPos;
        window.setAttributes(wlp);

        View view = inflater.inflate(R.layout.fragment_dialog_message_response, container, false);
        View yesView = view.findViewById(R.id.messageResponseYes);
        View noView = view.findViewById(R.id.messageResponseNo);
        if (rejectable == false)
        {
            // INVISIBLE rather than GONE keeps No's space, so Yes stays where the layout puts it.
            noView.setVisibility(View.INVISIBLE);
        }
        yesView.setOnClickListener(new ResponseYesListener(this));       // Watch for button clicks
        noView.setOnClickListener(new ResponseNoListener(this));
        return view;
    }
}
