/*
 * Runs queued Runnables on a fixed pool of worker threads that all share one LinkedBlockingQueue.
 * The pool has 3 workers unless a nonzero size is passed on the first getInstance call; sizes
 * passed on later calls are ignored. Workers wait on the queue's monitor and are woken by the
 * notifyAll after each add. Both add methods skip a task that a worker is running, and tasks are
 * compared with equals.
 */
package com.altavel.adsdk.http;

import java.util.concurrent.LinkedBlockingQueue;

public class TaskDispatcher {
	private static TaskDispatcher instance;
	protected static int DEFAULT_POOL_SIZE = 3;
	private static final String TAG = "h";
	protected int poolSize = DEFAULT_POOL_SIZE;
	protected Worker[] workers;
	private final LinkedBlockingQueue<Runnable> taskQueue;

	protected void startWorkers() {
		workers = new Worker[poolSize];
		for (int i = 0; i < poolSize; i++) {
			workers[i] = new Worker();
			workers[i].start();
		}
	}

	class Worker extends Thread {
		private boolean stopped = false;
		/**
		 * Holds the task being run. isExecuting reads it, so tasks that are running are not queued
		 * again.
		 */
		Runnable current = null;

		public void setStopped(boolean stopped) {
			this.stopped = stopped;
		}

		public boolean isStopped() {
			return this.stopped;
		}
		public boolean isExecuting(Runnable task){
			if(task == null)
				return false;
			// The lock is taken on the queue's monitor, the same one the add methods hold while
			// they check this field.
			synchronized (taskQueue) {
				return task.equals(current);
			}
		}
		@Override
		public void run() {
			// setStopped(true) makes the worker exit after its current task.
			while (!stopped) {
				synchronized (taskQueue) {
					// Waits in a loop so that a wakeup with the queue still empty goes back to
					// waiting instead of taking.
					while (taskQueue.isEmpty()) {
						try {
							taskQueue.wait();

						} catch (InterruptedException ex) {
						}
					}
					try {
						// The queue is known to be non-empty while the lock is held. Every add
						// goes through the same monitor, so take returns without blocking.
						current = taskQueue.take();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				try {
					if (current != null)
						current.run();
					current = null;
				}

				catch (RuntimeException t) {
				}
			}

		}
	}

	private TaskDispatcher(int size) {
		if(size != 0)
			this.poolSize = size;
		taskQueue = new LinkedBlockingQueue<Runnable>();
		if (workers == null)
			startWorkers();
	}

	public static synchronized TaskDispatcher getInstance() {
		return getInstance(0);
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two pools.
	 */
	public static synchronized TaskDispatcher getInstance(int size) {
		if (instance == null)
			instance = new TaskDispatcher(size);
		return instance;
	}

	/**
	 * Checks each worker's current task and stops at the first match.
	 */
	public boolean isExecuting(Runnable r){
		boolean executing = false;
		for(int i = 0; i < poolSize && !executing; i++)
			executing |= workers[i].isExecuting(r);
		return executing;
	}
	protected void addTask(Runnable r) {
		synchronized (taskQueue) {
			try {
				// Both checks run under the queue lock, so a task cannot be taken between the
				// check and the put.
				boolean contained = taskQueue.contains(r);
				boolean executing = isExecuting(r);
				if (!contained && !executing) {
					taskQueue.put(r);
					taskQueue.notifyAll();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Example: with [A, B] queued, adding C gives [C, A, B]. Adding B, which is already queued,
	 * first removes it and then gives [B, A].
	 */
	protected void addTaskToHead(Runnable r) {
		synchronized (taskQueue) {
			try {
				boolean contained = taskQueue.contains(r);
				boolean executing = isExecuting(r);
				if (!executing) {
					if(contained)
						taskQueue.remove(r);
					LinkedBlockingQueue<Runnable> tmp = new LinkedBlockingQueue<Runnable>();
					taskQueue.drainTo(tmp);
					taskQueue.put(r);
					taskQueue.addAll(tmp);
					taskQueue.notifyAll();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

}
