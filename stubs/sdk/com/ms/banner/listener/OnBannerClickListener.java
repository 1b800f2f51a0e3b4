// Stand-in for the banner library's OnBannerClickListener (com.ms.banner.listener), which Maven Central does not serve.
package com.ms.banner.listener;

import java.util.List;

public interface OnBannerClickListener {
    void onBannerClick(List datas, int position);
}
