/*
 * Shows the signed-in account's name and profile picture, offers buttons to change account, revoke
 * access and start a background service, and shows a progress bar while server requests run. The
 * hosting activity must implement WorldFragmentInterface; it supplies the API client used to read
 * the current person and handles the change-account action. onCreateView wires the views and
 * listeners and, when an API client exists, asks ServerRequests for the profile image.
 * ServerRequests reports back through onStarted and onResult, which raise and lower a shared count
 * of running tasks that controls the progress bar.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.SignInButton;
import com.syntheticlifenow.geneticempire.R;

public class AccountsFragment extends Fragment implements ResultListener
{
    private SharedPreferences prefs;
    /**
     * Set in onAttach and cleared in onDestroy; SignInHostClickListener reads it directly and
     * checks it for null first.
     */
    WorldFragmentInterface host;
    private View rootView;
    private TextView accountLabelView, accountNameView;
    private SignInButton changeAccountsButton, revokeButton;
    private ProgressBar progressBar;
    private int progressCount;                                // this keeps track of the currently running tasks
    private ServerRequests serverRequests;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        Log.d("FragmentAccounts", "onAttach");
        try
        {
            host = (WorldFragmentInterface) activity;
        }
        catch (ClassCastException e)
        {
            // Rethrown with the activity's description, so a host without WorldFragmentInterface
            // fails at attach time with a clear message.
            throw new ClassCastException(activity.toString() + " must implement WorldFragmentInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_accounts, container, false);
        prefs = PrefsUtil.getPrefs(getActivity().getApplicationContext());
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarAccounts); 		// for background tasks
        // No task has started yet, so the count stays at zero and the bar is set to GONE.
        hideProgress(); // initially
        // The serverRequests must exist before getProfileImage is called below.
        initServerRequests();
        Log.i("FragmentAccounts", "onCreate AccountsActivity");
        // Built once; StartServiceClickListener sends this same intent on every debug-button
        // click.
        final Intent intent = new Intent(getActivity(), BeingAnimateIntentService.class);               // SERVICE

        final Button debugButton = (Button) rootView.findViewById(R.id.debug);               // button to start service
        debugButton.setOnClickListener(new StartServiceClickListener(this, intent));

        changeAccountsButton = (SignInButton) rootView.findViewById(R.id.changeAccounts_button);
        changeAccountsButton.setStyle(0, 1);
        setButtonLabel(changeAccountsButton, R.string.accountsActivityTitleChangeAccounts);
        revokeButton = (SignInButton) rootView.findViewById(R.id.revokeAccess_button);
        revokeButton.setStyle(0, 1);
        setButtonLabel(revokeButton, R.string.accountsActivityTitleRevokeAccess);

        changeAccountsButton.setOnClickListener(new SignInHostClickListener(this));
        revokeButton.setOnClickListener(new RevokeAccessClickListener(this));

        accountLabelView = (TextView) rootView.findViewById(R.id.currentAccountLabelTextView);
        accountNameView = (TextView) rootView.findViewById(R.id.currentAccountTextView);
        // Without an API client, the name and picture are left as the layout sets them.
        if (host.getApiClient() != null)                  // find current account info
        {
            com.google.android.gms.plus.model.people.Person currentPerson = com.google.android.gms.plus.Plus.PeopleApi.getCurrentPerson(host.getApiClient());
            accountNameView.setText(currentPerson.getDisplayName());

            // make a new image url with size 50 pixels
            String imageUrlString = currentPerson.getImage().getUrl();
            // Drops the last two characters of the URL and appends 50, so the URL must end in a
            // two-character size value; for example, a URL ending "size=96" would become one
            // ending "size=50".
            String newUrlString = imageUrlString.substring(0, imageUrlString.length() - 2) + "50";
            // The bitmap arrives later in onResult as task 48.
            serverRequests.getProfileImage(newUrlString);
        }
        return rootView;
    }

    /**
     * Sets the text of the first TextView child it finds and stops there; if the button has no
     * TextView child, the label is left unchanged.
     */
    private void setButtonLabel(SignInButton button, int labelResource)         // replaces old label
    {
        for (int i1 = 0; i1 < button.getChildCount(); i1++)
        {
            View v = button.getChildAt(i1);
            if (v instanceof TextView)
            {
                TextView tv = (TextView) v;
                tv.setText(labelResource);
                return;
            }
        }
    }

    /**
     * Each view is checked for null, so this can be called before onCreateView has set the views
     * without failing.
     */
    public void showSignedOut()
    {
        if (changeAccountsButton != null)
        {
            setButtonLabel(changeAccountsButton, R.string.accountsActivityTitleSignIn);
        }
        if (revokeButton != null)
        {
            revokeButton.setVisibility(View.INVISIBLE);
        }
        if (accountNameView != null)
        {
            accountNameView.setVisibility(View.INVISIBLE);
        }
        if (accountLabelView != null)
        {
            accountLabelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
     public void onResume()
    {
        super.onResume();
        Log.i("FragmentAccounts", "onResume AccountsActivity");
    }

    @Override
    public void onPause()
    {
        Log.d("FragmentAccounts", "onPause");
        super.onPause();
    }

    @Override
    public void onStop()
    {
        Log.d("FragmentAccounts", "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        Log.d("FragmentAccounts", "onDestroy");
        // After these are cleared, showProgress and hideProgress skip the bar, and
        // SignInHostClickListener ignores clicks because host is null.
        progressBar = null;
        serverRequests = null;
        host = null;
        super.onDestroy();
    }

    private void initServerRequests()
    {
        serverRequests = new ServerRequests();
        // Registers this fragment as the ResultListener, so onStarted and onResult for this
        // instance's requests come here.
        serverRequests.setTaskCallbacks(this);
    }

    @Override
    public void onStarted(int task)
    {
        // Each listed task id raises the running-task count by one; any other id leaves the count
        // and the bar unchanged.
        switch (task)
        {
            case 25:		// called when async request starts
                showProgress();
                break;
            case 35:
                showProgress();
                break;
            case 39:
                showProgress();
                break;
            case 48:
                showProgress();
                break;
        }
    }

    @Override
    public void onResult(boolean problemState, int task, Object result)
    {
        switch (task)
        {
            case 35:
                Log.d("FragmentAccounts", "onServerRequests, gcm");
                hideProgress();
                break;
            // Task 48 is the profile image request: its result is cast to Bitmap and set as the
            // left drawable beside the account name, and a null result leaves the name without a
            // picture.
            case 48:
                Log.d("FragmentAccounts", "onServerRequests, getProfileImage");
                hideProgress();
                if (result != null)
                {
                    Bitmap bitmap = (Bitmap) result;
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    accountNameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                break;
            // Unlisted ids still lower the count, which hideProgress keeps from going below zero.
            default:
                hideProgress();
                Log.d("FragmentAccounts", "onRequestDone: should not be here");
                break;
        }
    }

    /**
     * Example: two requests start, so the count is 2 and the bar is visible; one finishes, so the
     * count is 1 and the bar stays; the second finishes, so the count is 0 and the bar is GONE.
     */
    public void showProgress()
    {
        progressCount++;
        Log.d("FragmentAccounts", "progress bar count=" + progressCount);
        if (progressBar != null && progressCount > 0)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress()
    {
        // Keeps the count at zero when more results than starts arrive.
        if (progressCount > 0)
        {
            progressCount--;
        }
        Log.d("FragmentAccounts", "progress bar count=" + progressCount);
        if (progressBar != null && progressCount < 1)
        {
            progressBar.setVisibility(View.GONE);
        }
    }
}
