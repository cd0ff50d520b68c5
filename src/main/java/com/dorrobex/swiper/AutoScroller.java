/*
 * Advances the pager one page after every interval while autoplay is on, and wraps to the first
 * page after the last. It is a Handler that posts itself as the Runnable, so each run schedules
 * the next until stop() removes the pending callback. The running flag lives apart from the posted
 * callback, so a touch pause can call stop() and resume() later restarts only if autoplay is still
 * requested.
 */
package com.dorrobex.swiper;

import android.os.Handler;

class AutoScroller extends Handler implements Runnable {

    /**
     * Interval in milliseconds, 5000 until setInterval gives another value.
     */
    private int interval = 5000;
    private final SwiperPager swiper;

    public AutoScroller(SwiperPager swiper) {
        this.swiper = swiper;
    }

    /**
     * Not cleared by stop(), so resume() can tell a paused autoplay from one that was turned off.
     */
    private boolean running;

    private void scrollToNext() {
        final int currentItem = swiper.getCurrentItem();
        int count = swiper.getPagerAdapter().getCount();
        int next = currentItem + 1;
        // Example: with 3 pages and current item 2, next is 3, which is not below 3, so the pager
        // wraps to page 0.
        if (next >= count) {
            next = 0;
        }
        swiper.setCurrentItem(next, true);
    }

    void start() {
        // Removing first keeps at most one pending callback, so repeated starts never stack up
        // faster scrolling.
        removeCallbacks(this);
        postDelayed(this, interval);
    }

    final void setInterval(int interval) {
        // A new interval only affects the next post; a callback already waiting keeps its old
        // delay.
        if (this.interval != interval) {
            this.interval = interval;
        }
    }

    final void setRunning(boolean running) {
        if (this.running != running) {
            this.running = running;
            if (this.running) {
                start();
            } else {
                stop();
            }
        }
    }

    void stop() {
        removeCallbacks(this);
    }

    void resume() {
        if (running) {
            start();
        }
    }

    @Override
    public void run() {
        scrollToNext();
        postDelayed(this, interval);
    }
}
