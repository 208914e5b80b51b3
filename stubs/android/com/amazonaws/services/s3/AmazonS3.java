// Stand-in for the AWS SDK (com.amazonaws.services.s3.AmazonS3): a storage client. Written from the app's calls; not the SDK's code.
package com.amazonaws.services.s3;

public interface AmazonS3 {
}
