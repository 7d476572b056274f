/*
 * Pulls single values out of RTSP text by plain string search: the session id, the three-digit
 * status code after the version, and the control URL of a named media section.
 */
package telvelia.mvaas.app.webrtc;

public class RtspParser {
    /**
     * For "Session: 12345678;timeout=60\r\n" the text between "Session:" and "\r" is "
     * 12345678;timeout=60", which becomes "12345678". Returns null when the header or a following
     * carriage return is missing.
     */
    public static String parseSessionId(String message) {
        int idx = message.indexOf("Session:");
        if (idx >= 0) {
            String content = message.substring(idx);
            idx = content.indexOf("\r");
            if (idx >= 0) {
                // Skips the 8 characters of "Session:", then drops any parameter after a semicolon
                // and the surrounding spaces.
                String session = content.substring(8, idx);
                int semi = session.indexOf(';');
                if (semi >= 0) {
                    session = session.substring(0, semi);
                }
                return session.trim();
            }
        }
        return null;
    }

    public static int parseStatusCode(String message) {
        int idx = message.indexOf("RTSP/1.0");
        if (idx >= 0) {
            // The code sits 9 characters after the version, past "RTSP/1.0 ": "RTSP/1.0 200 OK"
            // yields "200". Shorter or non-numeric text throws instead of returning -1.
            String code = message.substring(idx+9, idx+12);
            return Integer.parseInt(code);
        }
        return -1;
    }

    /**
     * Searches only after the first occurrence of mediaString and takes the first "a=control:"
     * line after it, whose 10-character prefix is skipped, so "a=control:trackID=1\r" yields
     * "trackID=1".
     */
    public static String parseControlUrl(String message, String mediaString) {
        int idx = message.indexOf(mediaString);
        if (idx >= 0) {
            String content = message.substring(idx);
            idx = content.indexOf("a=control:");
            if (idx >= 0) {
                content = content.substring(idx);
                idx = content.indexOf("\r");
                if (idx >= 0) {
                    return content.substring(10, idx);
                }
            }
        }
        return null;
    }
}
