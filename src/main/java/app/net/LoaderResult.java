package app.net;

/**
 * Result of a loader task: kind 0 holds an exception, any other kind holds a value.
 */
public final class LoaderResult
{
	public final Object value;
	public final int kind;

	public LoaderResult(Object value, int kind)
	{
		this.kind = kind;
		this.value = value;
	}

	/**
	 * Kind 0 returns null, so a stored exception is never handed out as a value.
	 */
	public final Object getValue()
	{
		switch(kind)
		{
			case 0:
				return null;

			default:
				return value;
		}
	}

	public final boolean hasValue()
	{
		switch(kind)
		{
			case 0:
				return false;

			default:
				return true;
		}
	}

	@Override
	public String toString()
	{
		switch(kind)
		{
			case 0:
				// Assumes kind 0 always wraps an Exception. Every other kind falls back to
				// Object.toString.
				return LoaderResult.class.getSimpleName() + "[" + ((Exception)value).getMessage() + "]";
		}

		return super.toString();
	}
}
