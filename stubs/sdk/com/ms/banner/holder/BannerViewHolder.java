// Stand-in for the banner library's BannerViewHolder (com.ms.banner.holder), which Maven Central does not serve.
// Builds the view of one banner page and binds the page's data to it.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

public interface BannerViewHolder<T> {
    /** A new page view; onBind for the same page follows at once. */
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
