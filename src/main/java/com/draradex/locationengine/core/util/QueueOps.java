package com.draradex.locationengine.core.util;

import java.util.Queue;

/**
 * Adds to and removes from queues whose element type the caller does not know.
 */
public final class QueueOps
{
	private QueueOps()
	{
	}

	@SuppressWarnings("unchecked")
	public static void add(Queue queue, Object element)
	{
		queue.add(element);
	}

	public static void remove(Queue queue, Object element)
	{
		queue.remove(element);
	}
}
