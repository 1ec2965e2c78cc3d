/*
 * Loop that waits for a free permit, then for a queued task, then hands that task to the executor;
 * an interrupt is logged and the loop continues.
 */
package com.renvoria.viewpager.matriximageview;

class DispatcherThread extends Thread {

    final ImageLoader2 loader;

    DispatcherThread(ImageLoader2 loader){
        this.loader = loader;
    }

    @Override
    public void run() {
        while (true) {
            try {
                loader.semaphore.acquire();
                Runnable task = loader.takeTask();
                loader.executor.execute(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
