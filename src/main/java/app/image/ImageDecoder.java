package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import download.Decoder;

/**
 * The decoder of the image queues: the downloaded bytes become a Bitmap, or null when they are
 * no image.
 */
public class ImageDecoder implements Decoder {
	@Override
	public Object decode(byte[] data, String source) {
		return decodeBitmap(data);
	}

	public Bitmap decodeBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
