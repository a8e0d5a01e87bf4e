/*
 * Minimal background-task runner. execute calls onPreExcute on the calling thread, then starts a
 * new thread that runs doInBackground and posts the result back through a Handler. The Handler is
 * created with the object, so progress and result callbacks run on the Looper of the thread that
 * constructed the task. cancel sets a shared flag under the object lock and interrupts the worker.
 * The flag is checked before and after doInBackground, before progress is posted, and again just
 * before onPostExcute runs.
 */
package com.cyteto.text.utils;

import android.os.Handler;

public abstract  class STAsyncTask<Param,Progress,Result> {
	private Handler mHandler=new Handler();
	private boolean mIsCanceled=false;
	public void execute(Param ... params){
		onPreExcute();
		mTaskThread = new Thread(new TaskThread(params));
		mTaskThread.start();
	}
	private Thread mTaskThread;
	protected abstract Result doInBackground(Param ... params) ;
	protected void onPostExcute(Result result){
		
	}
	protected void onPreExcute(){
		
	}
	protected void onProgressUpdate(Progress progress){
		
	}
	
	public synchronized  void cancel(boolean mayInterruptIfRunning){
		mIsCanceled=true;
		if(mTaskThread!=null){
			mTaskThread.interrupt();
		}
	}
	public synchronized boolean isCanceled(){
		return mIsCanceled;
	}
	public void publishProgress(Progress progress){
		if(!isCanceled())mHandler.post(new ProgressTask(progress));
	}
	private class ProgressTask implements Runnable{

		private Progress progress;
		
		public ProgressTask(Progress progress) {
			super();
			this.progress = progress;
		}

		@Override
		public void run() {
			onProgressUpdate(progress);
		}
		
	}
	private class ResultTask implements Runnable{

		
		private Result result;
		
		public ResultTask(Result result) {
			super();
			this.result = result;
		}

		@Override
		public void run() {
			// A cancel that arrives after the result was posted still suppresses onPostExcute
			// here.
			if(isCanceled())return;
			onPostExcute(result);
		}
		
	}

	private class TaskThread implements Runnable{

		private Param[] param;
		public TaskThread(Param ... param) {
			super();
			this.param = param;
		}

		@Override
		public void run() {
			if(isCanceled())return;
			Result result=doInBackground(param);
			
			if(isCanceled())return;
			mHandler.post(new ResultTask(result));
		}
		
	}
}
