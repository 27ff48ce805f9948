package com.by.fourthreethree.model;

/**
 * Body returned by MailChimpService.subscribe. The subscriber it describes is not read, so no
 * field is mapped.
 */
public class SubscribeResponse {

	public SubscribeResponse() {
	}
}
