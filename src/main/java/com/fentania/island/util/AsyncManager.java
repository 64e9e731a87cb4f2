/*
 * Runs tasks on a fixed-size thread pool and delivers each finished result to its callback on
 * whatever thread calls update. The two arrays are parallel: index i of the results pairs with
 * index i of the callbacks. So both are appended together in submitAsync and removed together in
 * update.
 */
package com.fentania.island.util;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.badlogic.gdx.utils.async.AsyncTask;

public class AsyncManager {
	private AsyncExecutor executor;
	private Array<AsyncResult<?>> activeAsyncs;
	private Array<AsyncCallback<?>> asyncCallbacks;
	
	public AsyncManager(int threads) {
		executor = new AsyncExecutor(threads);
		activeAsyncs = new Array<AsyncResult<?>>();
		asyncCallbacks = new Array<AsyncCallback<?>>();
	}
	
	public <T> void submitAsync(AsyncTask<T> asyncTask, AsyncCallback<T> asyncCallback) {
		AsyncResult<T> asyncResult = executor.submit(asyncTask);
		activeAsyncs.add(asyncResult);
		asyncCallbacks.add(asyncCallback);
	}
	
	public void update() {
		for (int i=0; i<activeAsyncs.size; i++) {
			AsyncResult<?> asyncResult = activeAsyncs.get(i);
			if (asyncResult.isDone()) {
				// noinspection unchecked
				AsyncCallback<Object> asyncCallback = (AsyncCallback<Object>) asyncCallbacks.get(i);
				
				if (asyncCallback != null) {
					asyncCallback.onPostExecute((AsyncResult<Object>) asyncResult);
				}
				
				asyncCallbacks.removeIndex(i);
				// Decrementing i after removal keeps the loop from skipping the element that
				// shifts down into slot i.
				activeAsyncs.removeIndex(i--);
			}
		}
	}
}
