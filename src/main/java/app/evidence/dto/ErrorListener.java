/*
 * Receives the exception of a failed service call, one call per failure.
 */
package app.evidence.dto;

/**
 * Told by RetailServiceClient about a service call that failed.
 */
public interface ErrorListener {
	void onError(Exception e);
}
