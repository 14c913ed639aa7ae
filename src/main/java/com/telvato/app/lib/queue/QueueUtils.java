/*
 * Holds the process-wide print queue and starts a single consumer the first time a job is added.
 * add starts PrintMsgQueueListener on a one-thread executor, then enqueues the job for it.
 */
package com.telvato.app.lib.queue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class QueueUtils {
    static BlockingQueue<PrintModel> queue = new LinkedBlockingQueue<>();
    static ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Set after the first submit, so later add calls skip starting another listener.
     */
    volatile static boolean isRunning = false;

    private static void initQueueListener(){
        if (!isRunning) {
            executorService.submit(new PrintMsgQueueListener(queue));
            isRunning = true;
        }
    }

    public static void add (PrintModel data) {
        initQueueListener();
        try {
            // The queue is unbounded, so put never waits for space. If the thread is interrupted,
            // the job is not enqueued and only the trace is printed.
            queue.put(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
