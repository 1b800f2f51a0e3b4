package lib.common.core.util;

/**
 * Works out whether a fragment is really visible to the user: resumed and with a true user-visible
 * hint (a ViewPager sets the hint for its pages). Each change is reported once to the listener.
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

    public void notifyVisibilityChanged(boolean visible) {
        update(visible, false);
    }

    public void onActivityCreated() {
    }

    public void onResume() {
        resumed = true;
        update(userVisibleHint, true);
    }

    public void onPause() {
        resumed = false;
        update(false, false);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
        update(resumed && isVisibleToUser, false);
    }

    private void update(boolean nowVisible, boolean invokeInResume) {
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        if (listener != null) {
            listener.onVisibilityChanged(visible, invokeInResume);
        }
    }
}
