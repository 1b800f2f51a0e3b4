package lib.common.core.util;

import android.support.v4.app.Fragment;

/**
 * Works out whether a fragment is really visible to the user: resumed, with a true user-visible
 * hint (a ViewPager sets the hint for its pages) and inside a visible parent. Each change is
 * reported once to the listener and handed on to the child pages.
 */
public class FragmentVisibilityHelper {

    public interface Host {
        boolean isFragmentVisible();

        void callSuperSetUserVisibleHint(boolean userVisibleHint);

        void notifyVisibilityChanged(boolean visible);
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean visible, boolean invokeInResume);
    }

    private final Host host;
    private OnVisibilityChangedListener listener;
    private boolean userVisibleHint = true;
    private boolean resumed;
    private boolean visible;

    public FragmentVisibilityHelper(Host host, OnVisibilityChangedListener listener) {
        this.host = host;
        this.listener = listener;
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
    }

    public boolean isFragmentVisible() {
        return visible;
    }

    /**
     * The parent's visibility changed: the hint the fragment itself holds follows it.
     */
    public void notifyVisibilityChanged(boolean parentVisible) {
        update(parentVisible, false);
    }

    public void onActivityCreated() {
    }

    public void onResume() {
        resumed = true;
        update(isParentVisible(), true);
    }

    public void onPause() {
        resumed = false;
        update(isParentVisible(), false);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
        update(isParentVisible(), false);
    }

    private boolean isParentVisible() {
        Fragment parent = ((Fragment) host).getParentFragment();
        return !(parent instanceof Host) || ((Host) parent).isFragmentVisible();
    }

    private void update(boolean parentVisible, boolean invokeInResume) {
        Fragment fragment = (Fragment) host;
        boolean hint = userVisibleHint && parentVisible;
        if (fragment.getUserVisibleHint() != hint) {
            host.callSuperSetUserVisibleHint(hint);
        }
        boolean nowVisible = resumed && hint;
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        if (listener != null) {
            listener.onVisibilityChanged(visible, invokeInResume);
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof Host) {
                ((Host) child).notifyVisibilityChanged(visible);
            }
        }
    }
}
