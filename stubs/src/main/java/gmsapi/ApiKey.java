// Stand-in for Play services' ApiKey (obfuscated into gmsapi): the key under which the API
// manager keeps the connection of one API.
package gmsapi;

public final class ApiKey {
	public final String apiName;

	public ApiKey(String apiName) {
		this.apiName = apiName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ApiKey && ((ApiKey) o).apiName.equals(apiName);
	}

	@Override
	public int hashCode() {
		return apiName.hashCode();
	}
}
