/*
 * Names new threads in one of three ways, and prefix and counter swap roles with kind. The
 * no-argument constructor gives kind 2, where prefix is the default factory and counter numbers
 * the threads from 1; kind 1 keeps the default factory in counter and one fixed name in prefix;
 * other kinds keep the name in prefix and a counter from 1.
 */
package app.background;

import app.metrics.proto.GuardedRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A simple threadFactory which lets us assign a name to the thread.
 */
public final class NamedThreadFactory implements ThreadFactory {

    public final Object prefix;
    public final Object counter;
    public final int kind;

    public NamedThreadFactory() {
    	this.kind = 2;
        this.prefix = Executors.defaultThreadFactory();
        this.counter = new AtomicInteger(1);
    }

    public NamedThreadFactory(String name, int type) {
    	this.kind = type;
    	switch (this.kind) {
			case 1:
		        this.counter = Executors.defaultThreadFactory();;
		        this.prefix = name;
				break;
			default:
		        this.prefix = name;
		        this.counter = new AtomicInteger(1);
				break;
    	
    	}
    }


	@Override
	public final Thread newThread(Runnable runnable) {
		switch (this.kind) {
			case 0:
		        // For the name Sync, threads come out as daemon threads "Sync #1", "Sync #2" and
		        // so on.
		        Thread thread = new Thread(runnable, (String) this.prefix + " #" + ((AtomicInteger) this.counter).getAndIncrement());
		        thread.setDaemon(true);
		        return thread;
			case 1:
		        // Every kind-1 thread gets the same name, and the runnable is wrapped in a
		        // GuardedRunnable first.
		        GuardedRunnable guardedRunnable = new GuardedRunnable(runnable, 1);
		        Thread thread2 = ((ThreadFactory) this.counter).newThread(guardedRunnable);
		        thread2.setName((String) this.prefix);
		        return thread2;
			default:
				AtomicInteger count = (AtomicInteger) this.counter;
				Thread thread3 = ((ThreadFactory) this.prefix).newThread(runnable);
				thread3.setName("PlayBillingLibrary-" + count.getAndIncrement());
				return thread3;
		}	
    }
}
