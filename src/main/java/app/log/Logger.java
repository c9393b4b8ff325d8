package app.log;

import timber.log.Timber;

/**
 * The app's logging facade. Messages are format strings with arguments; they go to Timber, which
 * prints them only where a tree is planted (debug builds).
 */
public final class Logger {

    private Logger() {
    }

    /**
     * With arguments, the message is used as a format string, and a literal percent sign must then
     * be written as %%.
     */
    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    /**
     * The throwable is logged with the message, including its stack trace.
     */
    public static void error(Throwable throwable, String message, Object... args) {
        Timber.e(throwable, message, args);
    }
}
