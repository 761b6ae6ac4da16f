/*
 * Message actions; the single constant tags the private-message menu item.
 */
package messaging;

public enum MessageActionType {
	SEND_PRIVATE_MESSAGE;
}
