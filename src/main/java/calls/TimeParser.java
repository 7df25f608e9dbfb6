package calls;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * started_at is stored as UTC text in the form yyyy-MM-dd HH:mm:ss.
 */
public final class TimeParser {

    private static SimpleDateFormat utc() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    /**
     * Text in any other form, trailing characters included, gives 0.
     */
    public static long parseMillis(String text) {
        ParsePosition position = new ParsePosition(0);
        Date date = utc().parse(text, position);
        return date == null || position.getIndex() != text.length() ? 0L : date.getTime();
    }

    public static String format(long millis) {
        return utc().format(new Date(millis));
    }
}
