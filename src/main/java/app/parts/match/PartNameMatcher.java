package app.parts.match;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Type-ahead for part names: the names of the car's part list that contain the typed text (case
 * and spaces ignored), names starting with it first. Runs on a background thread.
 */
public class PartNameMatcher {

    private static final PartNameMatcher INSTANCE = new PartNameMatcher();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private PartNameMatcher() {
    }

    public static PartNameMatcher getInstance() {
        return INSTANCE;
    }

    public void match(String text, List<String> names, PartNameMatchCallback callback) {
        executor.execute(() -> {
            try {
                String key = normalize(text);
                List<String> starts = new ArrayList<>();
                List<String> contains = new ArrayList<>();
                for (String name : names) {
                    String n = normalize(name);
                    if (n.startsWith(key)) {
                        starts.add(name);
                    } else if (n.contains(key)) {
                        contains.add(name);
                    }
                }
                starts.addAll(contains);
                callback.onMatched(starts);
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    private static String normalize(String s) {
        return s == null ? "" : s.replace(" ", "").toLowerCase(Locale.ROOT);
    }
}
