package app.tree;

import app.background.BaseTask;

/** A tree's loaders: its edito, and its medals (a MedalsAmf). */
public class TreeLoaders {
	public final BaseTask editoLoader;
	public final BaseTask medalsLoader;

	public TreeLoaders(BaseTask editoLoader, BaseTask medalsLoader) {
		this.editoLoader = editoLoader;
		this.medalsLoader = medalsLoader;
	}

	public BaseTask getMedalsLoader() {
		return medalsLoader;
	}
}
