package com.share.shuxin;

import org.robolectric.annotation.Implements;

import android.content.AsyncQueryHandler;

/**
 * The host's part: Robolectric's own shadow of AsyncQueryHandler runs every operation and its callback at once on the
 * calling thread, which a device never does (the app assigns its progress dialogs after startQuery/startInsert).
 * This shadow implements nothing, so the platform's own class runs: a worker thread, the result posted to the caller.
 */
@Implements(AsyncQueryHandler.class)
public class RealAsyncQueryHandler {
}
