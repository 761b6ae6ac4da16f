package app.arrival;

import download.Decoder;

/**
 * The decoder of the queues whose callers read the downloaded bytes themselves, such as the scrap
 * HTML of a page: the bytes are handed on as they came.
 */
public final class ArrivalUrls implements Decoder {
    @Override
    public Object decode(byte[] data, String source) {
        return data;
    }
}
