// Stand-in for the AWS SDK (com.amazonaws.services.s3.model.CannedAccessControlList): who may read an
// uploaded object; sent to the stand-in storage as the x-amz-acl header. Written from the app's calls; not the SDK's code.
package com.amazonaws.services.s3.model;

/**
 * Only four of the SDK's canned values.
 */
public enum CannedAccessControlList {
    Private("private"),
    PublicRead("public-read"),
    PublicReadWrite("public-read-write"),
    AuthenticatedRead("authenticated-read");

    private final String headerValue;

    CannedAccessControlList(String headerValue) {
        this.headerValue = headerValue;
    }

    @Override
    public String toString() {
        return headerValue;
    }
}
