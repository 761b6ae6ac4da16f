/*
 * A space item tied to a class record. The kind value picks the icon, the label and the level, and
 * the class id gives the key.
 */
package app.newtree;

import app.space.model.SpaceCacheEntry;
import app.tree.NodeId;
import com.lansano.api.amf.user.ClasseAmf;

public final class ClasseItem extends NodeItem {
	public final int kind;
	public final ClasseAmf classe;

	public ClasseItem(SpaceCacheEntry space, int kind, ClasseAmf classe) {
		super(space);
		this.kind = kind;
		this.classe = classe;
	}

	@Override
	public final ClasseAmf getClasse() {
		return classe;
	}

	@Override
	public final NodeId getKey() {
		// The key is null when there is no classe. Equality still goes through NodeItem's space
		// id, not through this key.
		return (classe != null) ? new NodeId(classe.classeId) : null;
	}

	@Override
	public final int getIconRes() {
		// Only kind 2 has its own icon and label. Kind 0 and every other value fall back to
		// NodeItem's space-based ones. getLevel returns kind itself, so kind 2 gives level 2.
		if (kind == 0) {
			return super.getIconRes();
		} else {
			return (kind == 2) ? 2131166179 : super.getIconRes();
		}
	}

	@Override
	public final int getLabelRes() {
		if (kind == 0) {
			return super.getLabelRes();
		} else {
			return (kind == 2) ? 2131166180 : super.getLabelRes();
		}
	}

	@Override
	public final int getLevel() {
		return kind;
	}
}
