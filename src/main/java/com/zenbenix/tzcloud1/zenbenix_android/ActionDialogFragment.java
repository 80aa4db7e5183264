package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syntheticlifenow.geneticempire.R;

public class ActionDialogFragment extends android.support.v4.app.DialogFragment {

    /**
     * Instantiate and return it ready to use. Provides the screen position in the argument bundle.
     * @param xPos
     * the screen horizontal position.
     * @param yPos
     * the screen vertical position.
     * @return the {@link ActionDialogFragment}
     */
    @SuppressWarnings("hiding")
    static ActionDialogFragment newInstance (final int xPos, final int yPos) {
        // The position goes into a Bundle under the keys "xPos" and "yPos", which onCreate(Bundle) reads
        // back.
        ActionDialogFragment fragment = new ActionDialogFragment();

        Bundle args = new Bundle();
        args.putInt("xPos", xPos);
        args.putInt("yPos", yPos);
        fragment.setArguments(args);
        return fragment;
    }

    int xPos;

    int yPos;

    /**
     * Fragment initialization. Reads the screen position from the arguments.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as 0, which puts the dialog at the top-left corner.
        this.xPos = getArguments().getInt("xPos");
        this.yPos = getArguments().getInt("yPos");
    }

    /**
     * Places the dialog window at the stored position and builds its view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requesting to turn off the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Set the window position.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The no-title request above must come first: a window feature cannot be requested once
        // content has been set.
        Window window = getDialog().getWindow();
        // attach gravity to top left corner
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        // With LEFT | TOP gravity, x and y are offsets from the top-left corner.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = this.xPos;
        // offset the y position by the height of the title bar
        layoutParams.y =
            this.yPos + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        // Applies the new offsets. For example, if the dimension resolves to 112 px, a yPos of 300
        // places the window at y = 412.
        window.setAttributes(layoutParams);

        // Create controller object for our UI views.
        View v = inflater.inflate(R.layout.fragment_dialog_second, container, false);
        View closeup = v.findViewById(R.id.actionSecondCloseup);
        View remove = v.findViewById(R.id.actionSecondRemove);
        View trace = v.findViewById(R.id.actionShowLocationTrace);
        closeup.setOnClickListener(new CloseupClickListener(this));
        remove.setOnClickListener(new RemoveClickListener(this));
        trace.setOnClickListener(new TraceClickListener(this));

        // add details listeners for each item
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        closeup.setOnLongClickListener(new CloseupLongClickListener(this, builder));
        remove.setOnLongClickListener(new RemoveLongClickListener(this, builder));
        trace.setOnLongClickListener(new LocationTraceClickListener(this, builder));

        return v;
    }
}
