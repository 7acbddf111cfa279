// Stand-in for OnBannerListener of youth banner 1.4.10 (com.youth.banner.listener): told which
// page was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
