package lanrivik;

/**
 * Formats two counts as a duration text "m:ss".
 */
final class DurationFormatter {

    private DurationFormatter() {
    }

    public static String format(int minutes, int seconds) {
        return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }
}
