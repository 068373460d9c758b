package app.utils;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Handles everything to do with writing to file and any
 * other logging needs.
 *
 * Even though some of the functionality is static, the
 * class is not - so that we can keep track of using the
 * correct context.
 *
 */
public class Logger {

    public static final String FIELD_SEPARATOR = ", ";
    public static final String LOG_FILE = "WeCycle_log.txt";

    private Context context;
    private DateTimeFormatter formatter;

    public Logger(Context context) {
        this.context = context;
        this.formatter = ISODateTimeFormat.dateTime();
        // Writes a first line naming the caller of the constructor, taken from the stack.
        addLine();
    }

    public void addLine() {
        addLine(getPrintableName());
    }

    public void addLine(String line) {
        writeToFile(getTime() + FIELD_SEPARATOR + line + FIELD_SEPARATOR);
        addBreakLine();
    }

    /**
     * With no fields the line holds only the time and the closing separator.
     */
    public void addLine(String... fields) {
        writeToFile(getTime());
        for (String field : fields) {
            writeToFile(FIELD_SEPARATOR + field);
        }
        writeToFile(FIELD_SEPARATOR);
        addBreakLine();
    }

    /**
     * Ends a record with a blank line after it so records stand apart.
     */
    public void addFinalLine(String... fields) {
        addLine(fields);
        addBlankLine();
    }

    public void addBlankLine() {
        writeToFile("");
        addBreakLine();
    }

    private void addBreakLine() {
        writeToFile("\r\n");
    }

    /** Gets the current system date and time */
    private String getTime() {
        DateTime now = new DateTime();
        // Formats the time in ISO form with the default zone of this moment.
        return formatter.withZone(now.getZone()).print(now);
    }

    /** TODO save everything to the same log file - append each time */
    private void writeToFile(String data) {
    }

    private static String getPrintableName() {
        // Index 5 skips the frames from getStackTrace up through the Logger's own calls to reach
        // the caller; calling from another path changes which frame is named.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[5];
        String qualifiedClassName = stackTraceElement.getClassName();
        // Keeps only the simple class name; with no dot lastIndexOf gives -1, so the whole name is
        // kept.
        String className = qualifiedClassName.substring(qualifiedClassName.lastIndexOf('.') + 1);

        // Produces the form "[line Class:method]".
        String info = "[";
        info += stackTraceElement.getLineNumber() + " ";
        info += className + ":";
        info += stackTraceElement.getMethodName();
        info += "]";

        return info;
    }
}
