package app.parts.match;

import java.util.List;

/**
 * The answer of one PartNameMatcher.match call; it may arrive off the UI thread.
 */
public interface PartNameMatchCallback {
    void onMatched(List<String> names);

    void onError(Exception e);
}
