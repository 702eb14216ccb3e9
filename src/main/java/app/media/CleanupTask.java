/*
 * Runs TaskQueue.process once for kind 0; any other kind runs it, reads pending under the queue's
 * monitor and runs it at most one further time.
 */
package app.media;

public final class CleanupTask implements java.lang.Runnable {

	public final int kind;
	public final TaskQueue queue;

	public CleanupTask(TaskQueue queue, int kind) {
		this.kind = kind;
		this.queue = queue;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				this.queue.process();
				return;
			default: {
				TaskQueue queue = this.queue;
				queue.process();
				boolean empty;
				synchronized (queue) {
					empty = queue.pending.isEmpty();
				}
				// 队列仍非空时再处理一次
				if (!empty) {
					queue.process();
				}
				return;
			}
		}
	}
}
