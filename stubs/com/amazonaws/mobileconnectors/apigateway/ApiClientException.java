/*
 * Stand-in for AWS API Gateway's generated-client runtime (aws-android-sdk-apigateway-core), which
 * no registry serves. Thrown by a client built by ApiClientFactory when the API answers with an
 * HTTP error status.
 */
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonServiceException;

public class ApiClientException extends AmazonServiceException {

    public ApiClientException(String errorMessage) {
        super(errorMessage);
    }
}
