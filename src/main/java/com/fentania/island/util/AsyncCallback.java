/*
 * Adapts an executor result to a callback by unwrapping its value with get before delivery.
 */
package com.fentania.island.util;

import com.badlogic.gdx.utils.async.AsyncResult;

public abstract class AsyncCallback<T> {
	public abstract void onPostExecute(T result);

	public void onPostExecute(AsyncResult<T> asyncResult) {
		onPostExecute(asyncResult.get());
	}
}
