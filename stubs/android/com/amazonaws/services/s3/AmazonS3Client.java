// Stand-in for the AWS SDK (com.amazonaws.services.s3.AmazonS3Client): the storage client handed to
// TransferUtility; its sign-in and region do not change where the stand-in uploads go (see
// TransferUtility). Written from the app's calls; not the SDK's code.
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client implements AmazonS3 {
    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
    }

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider, Region region) {
    }

    /**
     * Region ignored here, unlike the SDK.
     */
    public void setRegion(Region region) {
    }
}
