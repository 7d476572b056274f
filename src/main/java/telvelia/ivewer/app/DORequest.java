package telvelia.ivewer.app;

/**
 * The DO change a GetCameraCGITask of type eDO carries and hands back with its result: the DO
 * channel and the value sent.
 */
public class DORequest {
	public int doIndex;
	public int doValue;
}
