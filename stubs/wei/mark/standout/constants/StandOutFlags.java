/*
 * Stand-in for the StandOut floating-window library (wei.mark.standout, served by no registry):
 * the window flags a StandOutWindow returns from getFlags. Only the flag the app uses.
 */
package wei.mark.standout.constants;

public class StandOutFlags {
    /** The window gets the library's decoration: a title bar with the app name and a close button. */
    public static final int FLAG_DECORATION_SYSTEM = 1;
}
