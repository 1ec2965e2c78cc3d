/*
 * Chooses the deque end takeTask reads: FIFO oldest, LIFO newest.
 */
package com.renvoria.viewpager.matriximageview;

public enum QueueOrder {
    FIFO, LIFO
}
