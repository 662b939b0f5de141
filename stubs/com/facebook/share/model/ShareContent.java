package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's base of what can be shared.
 */
public abstract class ShareContent {
}
