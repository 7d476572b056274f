package telvelia.mvaas.app;

/**
 * The three consents sent by setPrivacyAgreement. All are false by default.
 */
public class PrivacyAgreement {
    public boolean serviceAgreement = false;
    public boolean diagnosticAnalysis = false;
    public boolean dataCollection = false;
}
