/*
 * Per-session connection details read by MvaasManager's URL builders; port defaults to 443.
 */
package telvelia.mvaas.app;

public class MvaasSession {
    public String host = null;
    public String type = null;
    public int port = 443;
    public String extraParams = null;
}
