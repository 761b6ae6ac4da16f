/*
 * Keeps the session's cookies in a map that is loaded lazily from the private preferences file
 * CookiePrefsFile, where they are stored as one URL-encoded string under amfCookies. getCookies
 * loads the map on first use. buildCookieHeader joins the map into a header and caches the text.
 * saveCookies replaces the map, clears the cached header and writes or removes the stored string.
 * All callers share one instance.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.net2.DrawableUtils;

public final class CookieStore
{
	public final SharedPreferences prefs;
	public HashMap cookies;
	public String cookieHeader;

	public static final CookieStore instance = new CookieStore();

	public CookieStore()
	{
		this.prefs = SessionManager.instance.application.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized with saveCookies. It reads the cookies field directly once getCookies() has
	 * filled it, and returns null when there are no cookies.
	 */
	public final synchronized String buildCookieHeader()
	{
		// The cached header stays in use until saveCookies clears it.
		if(cookieHeader != null)
		{
			return cookieHeader;
		}

		if(getCookies() == null)
		{
			return null;
		}

		StringBuffer buffer = null;
		Iterator iterator = cookies.entrySet().iterator();

		while(iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			String k = (String)entry.getKey();
			String v = (String)entry.getValue();

			// The first pair has no separator, so the map {a=1, b=2} gives "a=1; b=2", in HashMap
			// iteration order.
			if(buffer == null)
			{
				buffer = new StringBuffer(k + "=" + v);
			}
			else
			{
				buffer.append("; " + k + "=" + v);
			}
		}

		// An empty map leaves buffer null, so the header is null and is rebuilt on every call.
		cookieHeader = (buffer != null) ? buffer.toString() : null;
		return cookieHeader;
	}

	public final synchronized HashMap getCookies()
	{
		if(cookies == null)
		{
			loadCookies();
		}

		return cookies;
	}

	public final synchronized String getAuthToken()
	{
		// Returns null when no cookie has that name.
		return (String)this.getCookies().get("PEARLTREES-AUTH");
	}

	/**
	 * This method is not synchronized itself; it is reached through getCookies, which holds the
	 * lock.
	 */
	public final void loadCookies()
	{
		String encCookies = prefs.getString("amfCookies", null);

		if(encCookies == null)
		{
			// With no stored value the map is empty, not null.
			cookies = new HashMap();
			return;
		}

		HashMap cs = new HashMap();
		// For example, "a=1&b=x%3Dy" loads as a→"1" and b→"x=y".
		String[] entries = encCookies.split("&");
		int i;

		String[] e;

		for(i = 0; i < entries.length; i++)
		{
			String entry = entries[i];
			e = entry.split("=");

			try
			{
				String key = URLDecoder.decode(e[0], "UTF-8");
				String val = "";

				// Only the first two parts are used, and an entry with no "=" gets an empty value.
				if(e.length > 1)
				{
					val = URLDecoder.decode(e[1], "UTF-8");
				}

				cs.put(key, val);
			}
			catch(UnsupportedEncodingException uee)
			{
				throw new RuntimeException("This method requires UTF-8 encoding support", uee);
			}
		}

		cookies = cs;
	}

	public final synchronized void saveCookies(Map cookies)
	{
		// The cached header is cleared so the next build reflects the new map.
		cookieHeader = null;

		if(cookies != null)
		{
			// The caller's map is copied into a new HashMap, and a null map is stored as empty.
			this.cookies = new HashMap(cookies);
		}
		else
		{
			this.cookies = new HashMap();
		}

		SharedPreferences.Editor e = prefs.edit();

		if(this.cookies != null && !this.cookies.isEmpty())
		{
			// An empty map removes the stored key, so the next load yields an empty map.
			e.putString("amfCookies", DrawableUtils.buildQueryString(this.cookies));
		}
		else
		{
			e.remove("amfCookies");
		}

		// commit writes the preferences synchronously before this method returns.
		e.commit();
	}
}
