/*
 * Feedback settings for the help screen's support request, giving every request the same fixed
 * subject line.
 */
package com.lorrelio.loco.activity;

import com.zendesk.sdk.model.request.BaseZendeskFeedbackConfiguration;

class HelpFeedbackConfig extends BaseZendeskFeedbackConfiguration{
	final HelpActivity helpActivity;

	HelpFeedbackConfig(final HelpActivity helpActivity) {
		this.helpActivity = helpActivity;
	}

	@Override
	public String getRequestSubject() {
		// used to overwrite the default request subject
		return "Feedback from my app";
	}

}
