/*
 * Formats each Date with one shared pattern and passes the text to the writer as a JSON string.
 */
package json;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import encoders.ValueEncoder;
import encoders.ValueWriter;

/**
 * Writes a Date as an RFC 3339 string in UTC, such as "2024-01-31T12:00:00.000Z".
 */
public final class DateEncoder implements ValueEncoder {
	public final SimpleDateFormat format;

	public DateEncoder() {
		format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		// The pattern prints a literal Z, so the zone must be UTC for that suffix to hold;
		// otherwise the device's default zone would be used.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public void encode(Object value, ValueWriter writer) throws IOException {
		writer.stringValue(format.format((Date) value));
	}
}
