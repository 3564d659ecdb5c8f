/*
 * Callback whose single onChange method receives the changed value as an untyped Object.
 */
package com.share.shuxin.cursor;

public interface ShareCursorListener<E> {
	void onChange(Object e);
}
