/*
 * Stand-in for the IabResult class of the Play in-app billing helper (not to be had here):
 * a response code and its message; code 0 is success.
 */
package com.pellelio.mappadpro.billing;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // Stored as given, whereas the real class adds the response's description.
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + mMessage + " (response " + mResponse + ")"; }
}
