/*
 * Holds the log tag and a static flag.
 */
package common;

/**
 * The log tag, and the switch that turns the rate prompt off.
 */
public class LogTags {

    public static final String TAG = "Horoscope";
    /**
     * A mutable static, so a change is seen by every reader.
     */
    public static boolean disabled = false;
}
