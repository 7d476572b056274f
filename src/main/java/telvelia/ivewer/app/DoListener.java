package telvelia.ivewer.app;

/**
 * Told the states of a camera's digital outputs: bit i of doMask is output i.
 */
public interface DoListener {
    void onDoStatus(Object context, int doMask);
}
