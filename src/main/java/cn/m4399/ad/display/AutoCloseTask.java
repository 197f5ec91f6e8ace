/*
 * Delayed Runnable that releases its banner ad when it finally runs.
 */
package cn.m4399.ad.display;

class AutoCloseTask implements Runnable {

    final BannerAd banner;

    AutoCloseTask(BannerAd banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.release();
    }
}
