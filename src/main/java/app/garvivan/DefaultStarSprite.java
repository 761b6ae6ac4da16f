/*
 * Abstract star sprite built without a parent deck view.
 */
package app.garvivan;

public abstract class DefaultStarSprite extends BaseStarSprite 
{
	
	public static final int TYPE_DEFAULT = 0;
	protected DefaultStarSprite() {
		super(null);
	}

}
