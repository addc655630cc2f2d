// Stand-in for the AWS SDK's CognitoCachingCredentialsProvider (the maker's SDK is not used): names the identity pool the records are sent for.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    private final String mIdentityPoolId;
    private final Regions mRegion;

    /** No identity service here: the pool and region are only passed on with the records. */
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        mIdentityPoolId = identityPoolId;
        mRegion = region;
    }

    public String getIdentityPoolId() {
        return mIdentityPoolId;
    }

    public Regions getRegion() {
        return mRegion;
    }
}
