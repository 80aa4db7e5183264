/*
 * Shows a borderless, untitled popup of action controls pinned to the top-left of the screen,
 * placed vertically by a coordinate passed in. newInstance stores the coordinates in the arguments
 * bundle, onCreate copies them into fields, and onCreateView positions the window and wires every
 * control. A tap closes the popup and reports the control's view id to the target fragment through
 * onActivityResult, so the caller must have set a target fragment. A long press opens a help
 * dialog built from one AlertDialog.Builder that all controls share.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syntheticlifenow.geneticempire.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Action dialog: Mate, Fight, Capture etc.
 */
public class ActionDialogFragment2 extends android.support.v4.app.DialogFragment {
    /**
     * Coordinates go into the arguments bundle rather than fields, so the framework restores them
     * when it recreates the fragment.
     */
    static ActionDialogFragment2 newInstance(int xPos, int yPos) {
        ActionDialogFragment2 fragment = new ActionDialogFragment2();
        Bundle args = new Bundle();
        args.putInt("xPos", xPos);
        args.putInt("yPos", yPos);
        fragment.setArguments(args);
        return fragment;
    }

    // Dialog position, read from the arguments
    int yPosition;
    int xPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only filled when the fragment was built by newInstance, so other
        // construction paths leave no bundle to read.
        xPosition = getArguments().getInt("xPos");
        yPosition = getArguments().getInt("yPos");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Android requires requestFeature before the window's content is set, and the returned
        // view is added only after this method, so this call must stay first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window = getDialog().getWindow();
        // With LEFT|TOP gravity, params.x and params.y are pixel offsets from the top-left corner
        // rather than from the centre.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = xPosition * 0;
        // Shift down by the action bar height
        params.y = (yPosition + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material));
        window.setAttributes(params);

        final StateMachine sm = StateMachine.getInstance();
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_dialog_action, container, false);

        // The three arrays are index-aligned: entry i of each gives a control's view id, title and
        // details text. For example, actionJoin pairs with the actionFollow texts and
        // actionCloseup with the actionDetails texts, so reordering one array without the others
        // mismatches the help text.
        int actionids[] = new int[]{
                R.id.actionMate,
                R.id.actionFight,
                R.id.actionCapture,
                R.id.actionDestination,
                R.id.actionSecede,
                R.id.actionDesignateHeir,
                R.id.actionGive,
                R.id.actionSendMessage,
                R.id.actionJoin,
                R.id.actionCloseup,
                R.id.actionRemove,
                R.id.actionClearDestination,
                R.id.actionMateWithGift,
                R.id.actionShowLocationTrace
        };
        int actiontitles[] = new int[]{
                R.string.actionMate,
                R.string.actionFight,
                R.string.actionCapture,
                R.string.actionDestination,
                R.string.actionSecede,
                R.string.actionDesignateHeir,
                R.string.actionGive,
                R.string.actionSendMessage,
                R.string.actionFollow,
                R.string.actionDetails,
                R.string.actionRemove,
                R.string.actionClearDestination,
                R.string.actionMateWithGift,
                R.string.actionShowLocationTrace
        };
        int actiondetails[] = new int[]{
                R.string.actionMateDetails,
                R.string.actionFightDetails,
                R.string.actionCaptureDetails,
                R.string.actionDestinationDetails,
                R.string.actionSecedeDetails,
                R.string.actionDesignateHeirDetails,
                R.string.actionGiveDetails,
                R.string.actionSendMessageDetails,
                R.string.actionFollowDetails,
                R.string.actionDetailsDetails,
                R.string.actionRemoveDetails,
                R.string.actionClearDestinationDetails,
                R.string.actionMateWithGiftDetails,
                R.string.actionShowLocationTraceDetails
        };

        final List<View> actionviews = new ArrayList<>(actionids.length);
        // One builder serves every long-click listener, and each long press overwrites its title
        // and message before showing.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        for (int i = 0; i < actionids.length; i++) {
            ActionItem title = new ActionItem(this, actiontitles[i]);
            ActionItem id = new ActionItem(this, actionids[i]);
            ActionItem details = new ActionItem(this, actiondetails[i]);
            // Each id must exist in fragment_dialog_action, or actionView is null and
            // setOnClickListener throws.
            View actionView = view.findViewById(id.getResId());
            actionviews.add(actionView);
            //noinspection ConstantConditions
            actionView.setOnClickListener(new ActionClickListener(this, id));
            //noinspection ConstantConditions
            actionView.setOnLongClickListener(new ActionLongClickListener(this, builder, title, details));

            // Decide which of these controls should be shown
            int resId = id.getResId();
            // In state 204 only closeup, remove and location trace stay visible. For example,
            // actionMate becomes GONE while actionRemove stays VISIBLE. Every other state sets
            // each control VISIBLE explicitly.
            if (sm.getState() == 204) {
                if (resId != R.id.actionCloseup && resId != R.id.actionRemove && resId != R.id.actionShowLocationTrace) {
                    actionView.setVisibility(View.GONE);
                } else {
                    actionView.setVisibility(View.VISIBLE);
                }
            }
            else {
                actionView.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
