/*
 * Applies URL data to a pearl in one of two ways: it replaces the pearl's imageUrl with the given
 * UrlAmf, or it copies selected fields of the given one into the pearl's existing url object.
 */
package app.amf.update;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.url.UrlAmf;

public final class UrlAmfUpdate implements PearlAmfStep {

	static final int SET_MAIN_URL_DATA = 0;
	static final int SET_URL_DATAS_WITHOUT_URL_UPDATE = 1;
	public final int kind;
	public final UrlAmf url;
	public UrlAmfUpdate(UrlAmf url,int kind) {
		this.kind = kind;
		this.url = url;
	}
	public final void applyToPearl(PearlAmf pearlAmf) {
		UrlAmf oldUrl;
		switch (kind) {
		case SET_MAIN_URL_DATA:
			pearlAmf.imageUrl = url;
			break;
		// Unknown kinds share this branch. It changes pearlAmf.url in place, so that object must
		// already exist, and its fields that are not listed here are kept.
		default:
		case SET_URL_DATAS_WITHOUT_URL_UPDATE:
			oldUrl = pearlAmf.url;
			oldUrl.thumbnail = url.thumbnail;
			oldUrl.icon = url.icon;
			oldUrl.visitCount = url.visitCount;
			oldUrl.clickCount = url.clickCount;
			pearlAmf.spaceId = url.clickCount;
			oldUrl.flags = url.flags;
			break;
		}}

}
