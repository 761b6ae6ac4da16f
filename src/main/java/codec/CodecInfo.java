package codec;

import android.media.MediaCodecInfo;
import android.os.Build;

import device.DeviceInfo;

/**
 * Information about a media codec.
 */
public final class CodecInfo {

	/**
	 * The name of the codec
	 */
	public final String name;

	/**
	 * The mime type handled by the codec.
	 */
	public final String mimeType;

	/**
	 * The codec's capabilities, or {@code null} if unknown.
	 */
	public final MediaCodecInfo.CodecCapabilities capabilities;

	/**
	 * Whether the codec supports adaptive playback.
	 */
	public final boolean adaptive;

	/**
	 * Whether the codec supports tunneling.
	 */
	public final boolean tunneled;

	/**
	 * Whether the codec supports secure decryption.
	 */
	public final boolean secure;

	public CodecInfo(String name, String mimeType, MediaCodecInfo.CodecCapabilities capabilities, boolean disableAdaptive, boolean forceSecure) {
		// Throws NullPointerException at construction when name is null.
		name.getClass();
		this.name = name;
		this.mimeType = mimeType;
		this.capabilities = capabilities;
		// isFeatureSupported exists from API 19, and the tunneled and secure playback features
		// from API 21. On older devices, or without capabilities, these flags are false.
		adaptive = !disableAdaptive&&capabilities!=null&&DeviceInfo.sdkVersion>=Build.VERSION_CODES.KITKAT
				&&capabilities.isFeatureSupported("adaptive-playback");
		tunneled = capabilities!=null&&DeviceInfo.sdkVersion>=Build.VERSION_CODES.LOLLIPOP
				&&capabilities.isFeatureSupported("tunneled-playback");
		// forceSecure marks the codec secure even when capabilities are unknown.
		secure = forceSecure||(capabilities!=null&&
				DeviceInfo.sdkVersion>=Build.VERSION_CODES.LOLLIPOP&&capabilities.isFeatureSupported("secure-playback"));
	}

	/**
	 * Returns whether the codec supports video of the given size, at the given frame rate if it is
	 * positive. A portrait size is also tried rotated.
	 */
	public final boolean isFormatSupported(int width, int height, double frameRate) {
		MediaCodecInfo.CodecCapabilities capabilities;
		if((capabilities = this.capabilities)==null){
			return false;
		}
		MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
		if (videoCapabilities == null) {
			return false;
		}
		// A frame rate of zero or less counts as unknown, so only the size is checked.
		if((frameRate==-1||frameRate<=0)
				?videoCapabilities.isSizeSupported(width, height)
				:videoCapabilities.areSizeAndRateSupported(width, height, frameRate)){
			return true;
		}
		// Only portrait sizes are retried swapped. For example, 1080x1920 is also tried as
		// 1920x1080.
		if(width < height&&
				((frameRate==-1||frameRate<=0)
						?videoCapabilities.isSizeSupported(height, width)
						:videoCapabilities.areSizeAndRateSupported(height, width, frameRate))){
			return true;
		}
		return false;
	}

}
