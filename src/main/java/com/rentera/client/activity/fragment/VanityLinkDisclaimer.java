/*
 * Disclaimer screen for a vanity link. It sets the title of the host's action bar, and its two
 * buttons hand control back to the host VanityLinkActivity: cancel acts as a back press, and
 * acknowledge calls onDisclaimerAcknowledged.
 */
package com.rentera.client.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.chime.R;
import com.rentera.client.activity.VanityLinkActivity;
import com.rentera.client.activity.RenteraFragmentActivity;

public class VanityLinkDisclaimer extends RenteraFragment {
    /**
     * The host must be a RenteraFragmentActivity with a support action bar, as the cast and the
     * setTitle call assume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((RenteraFragmentActivity)getActivity()).getSupportActionBar().setTitle(R.string.vanity_disclaimer_title);
        View view = inflater.inflate(R.layout.fragment_vanity_link_disclaimer, container, false);

        view.findViewById(R.id.vanity_disclaimer_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() returns null once the fragment is detached, so a late click does
                // nothing; the cast assumes the host is a VanityLinkActivity.
                VanityLinkActivity vanityLinkActivity = (VanityLinkActivity) getActivity();
                if (vanityLinkActivity != null) {
                    vanityLinkActivity.onBackPressed();
                }
            }
        });

        view.findViewById(R.id.vanity_disclaimer_acknowledge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VanityLinkActivity vanityLinkActivity = (VanityLinkActivity) getActivity();
                if (vanityLinkActivity != null) {
                    vanityLinkActivity.onDisclaimerAcknowledged();
                }
            }
        });

        return view;
    }
}
