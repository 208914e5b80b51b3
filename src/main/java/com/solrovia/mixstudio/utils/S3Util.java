/*
 * Builds an S3 TransferUtility whose credentials come from a Cognito identity pool.
 */
package com.solrovia.mixstudio.utils;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

/** The studio's cloud storage for the client's uploads, signed in through the client's pool. */
public class S3Util {

    public static TransferUtility getTransferUtility(Context context, String poolId, String cognitoRegion, String region) {
        // Sets up the handler that pauses and resumes transfers when the network drops; it runs
        // before the utility is built.
        TransferNetworkLossHandler.getInstance(context.getApplicationContext());
        CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                context.getApplicationContext(), poolId, Regions.fromName(cognitoRegion));
        AmazonS3Client s3 = new AmazonS3Client(credentials, Region.getRegion(Regions.fromName(region)));
        // The application context keeps the utility from holding on to an activity.
        return TransferUtility.builder().s3Client(s3).context(context.getApplicationContext()).build();
    }
}
