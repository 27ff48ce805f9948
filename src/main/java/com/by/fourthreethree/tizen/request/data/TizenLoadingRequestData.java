package com.by.fourthreethree.tizen.request.data;

/**
 * Response used when app requires consumption of processing
 * request.  Used as a placeholder until web service
 * responds with actual response data.
 */

public class TizenLoadingRequestData extends TizenAbstractRequestData {
}
