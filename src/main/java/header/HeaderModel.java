package header;

/**
 * What the tree header shows besides its title: here the medal of the user's network, which is
 * set again whenever its value changes.
 */
public final class HeaderModel {
	public Object networkMedal;

	public void setNetworkMedal(Object medal) {
		networkMedal = medal;
	}
}
