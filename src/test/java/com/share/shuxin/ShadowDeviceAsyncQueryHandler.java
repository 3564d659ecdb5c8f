package com.share.shuxin;

import org.robolectric.annotation.Implements;

import android.content.AsyncQueryHandler;

/**
 * The host's part: lets AsyncQueryHandler run as on a device, its operation on the worker thread and the result
 * posted to the main looper. Robolectric's own shadow runs the operation and its callback inside startInsert,
 * before the caller's next line (the screens show their progress dialog after startInsert and close it in the
 * callback). Having no methods, this shadow leaves every call to the real class. Named in robolectric.properties.
 */
@Implements(AsyncQueryHandler.class)
public class ShadowDeviceAsyncQueryHandler {
}
