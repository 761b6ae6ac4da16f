// Stand-in for Play Billing's table of common BillingResults (obfuscated a0.l_2).
package a0;

public final class l_2 {
	/** DEVELOPER_ERROR: no product type given for a details query. */
	public static final c e = c.of(5, "SKU type can't be empty.");
	/** DEVELOPER_ERROR: no product type given for a purchases query. */
	public static final c f = c.of(5, "Product type can't be empty.");
	/** ERROR: the service answered something that can't be read. */
	public static final c i = c.of(6, "An internal error occurred.");
	/** OK. */
	public static final c j = c.of(0, "");
	/** SERVICE_DISCONNECTED: the client is not connected to the billing service. */
	public static final c k = c.of(-1, "Service connection is disconnected.");
	/** SERVICE_TIMEOUT: the service did not answer in time. */
	public static final c l = c.of(-3, "Timeout communicating with service.");
}
