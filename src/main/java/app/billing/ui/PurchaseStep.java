/*
 * Steps of the purchase screen, from the offer list through validation to the error states.
 */
package app.billing.ui;

public enum PurchaseStep {
	OFFER_LIST,
	OFFER_DETAIL,
	PURCHASE,
	VALIDATION,
	VALIDATION_SUCCESS,
	VALIDATION_ERROR,
	ERROR;
}
