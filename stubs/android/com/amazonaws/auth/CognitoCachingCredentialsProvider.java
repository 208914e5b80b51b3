// Stand-in for the AWS SDK (com.amazonaws.auth.CognitoCachingCredentialsProvider): a sign-in pool
// (identity pool id + region). The stand-in storage takes uploads without signing, so nothing is
// fetched. Written from the app's calls; not the SDK's code.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {
    /**
     * Arguments are ignored here, unlike the SDK.
     */
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
