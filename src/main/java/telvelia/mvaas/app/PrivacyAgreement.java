package telvelia.mvaas.app;

/**
 * Three flags passed to setConnectionFlags. All are false by default.
 */
public class PrivacyAgreement {
    public boolean online = false;
    public boolean relay = false;
    public boolean authenticated = false;
}
