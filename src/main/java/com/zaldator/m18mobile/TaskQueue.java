package com.zaldator.m18mobile;

/**
 * Linked FIFO queue guarded by its own monitor. head and tail are either both null or both
 * non-null.
 */
public final class TaskQueue {
	/** Head of element queue */
	public QueueNode head;

	/** Tail of the queue */
	public QueueNode tail;

	public synchronized void enqueue(QueueNode pPage) {
		if (pPage == null) throw new NullPointerException("null cannot be enqueued");
		if (tail != null) {
			tail.next = pPage;
			tail = pPage;
		} else {
			if (head != null) throw new IllegalStateException("Head present, but no tail");
			tail = pPage;
			head = pPage;
		}
		notifyAll();
	}

	/** @return the head, or null if the queue is empty */
	public synchronized QueueNode dequeue() {
		QueueNode result = head;
		// Emptying the queue clears tail too, which keeps the rule that enqueue checks.
		if (head != null) if ((head = head.next) == null) tail = null;
		return result;
	}

	public synchronized QueueNode pollWithTimeout(int timeout) throws InterruptedException {
		// Waits at most once. A wakeup or timeout with the queue still empty returns null, and a
		// timeout of 0 waits until notified.
		if (head == null) wait(timeout);
		return dequeue();
	}
}
