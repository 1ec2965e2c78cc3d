/*
 * Stand-in for the Zendesk support SDK (com.zendesk.sdk): the base of a feedback request's
 * configuration. Offline: no request is ever sent.
 */
package com.zendesk.sdk.model.request;

/**
 * Configures feedback requests; a subclass names their subject.
 */
public abstract class BaseZendeskFeedbackConfiguration {

    /** The subject of a feedback request. */
    public abstract String getRequestSubject();
}
