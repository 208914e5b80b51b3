// Stand-in for the AWS SDK (com.amazonaws.auth.AWSCredentialsProvider): where a client's sign-in
// comes from. Written from the app's calls; not the SDK's code.
package com.amazonaws.auth;

/**
 * No methods here; the SDK's interface declares getCredentials and refresh.
 */
public interface AWSCredentialsProvider {
}
