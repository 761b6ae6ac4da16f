/*
 * Rewrites the img tags in scrap html so that each gets a displayable size and, when a local copy
 * exists, a content URI. The caller builds the resolver with the html, which sets the
 * wrapped-leading-image flag. It then stores a Matcher over that same html in the inherited value
 * field and calls resolveLocalImages. Tags with both width and height are resized by how wide they
 * are against availableWidth and the zoom density. The other tags are kept as they are, with only
 * their src swapped. Both paths use resolveLocalUrl.
 */
package scrap;

import android.net.Uri;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.ui.ViewUtils;

import com.lansano.pearldroid.R;

import common.ValueHolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalImageResolver extends ValueHolder {
	/**
	 * Read from the application's resources when the class is first loaded, so
	 * SessionManager.instance must already be set by then.
	 */
	public static final String CONTENT_AUTHORITY = SessionManager.instance.application.getString(R.string.content_authority);
	
	/**
	 * Cleared after the first tag that has both dimensions, so only that image can be wrapped.
	 */
	public boolean firstImagePending = true;
	public final boolean shouldFirstImageBeWrapped;
	public final int availableWidth;
	public final int availableHeight;

	public LocalImageResolver(final Pattern pattern, int availableWidth, int availableHeight, String html) {
		this.availableWidth = availableWidth;
		this.availableHeight = availableHeight;
		PearlUtils.toLogString("available width and height",availableWidth,availableHeight);
		// True only if the html contains this exact tag, with single quotes and a closing meta
		// element.
		shouldFirstImageBeWrapped = Pattern.compile("<meta name='leadingImageLayout' content='shouldBeWrapped'></meta>")
				.matcher(html).find();
		PearlUtils.toLogString("_shouldFirstImageBeWrapped", this.shouldFirstImageBeWrapped);
	}
	
	/**
	 * Set the image matcher in value, then call this method to resolve local images and resize them.
	 * @param html the html the matcher was created for
	 * @return the rewritten html
	 */
	public String resolveLocalImages(String html) {
		final StringBuffer textBuffer = new StringBuffer(html.length());
		// Precondition: value must hold a Matcher created over this same html, or the cast or the
		// offsets fail.
		final Matcher matcher = (Matcher) value;
		
		String result;
		while (matcher.find()) {
			// An empty replacement copies the text before the match and drops the tag; the rebuilt
			// tag is appended below.
			matcher.appendReplacement(textBuffer, "");
			// Groups from IMG_WITH_ID_PATTERN: 2 is the id as written (null when absent), 3 src, 4
			// and 5 the digit-only width and height, and 6 the remaining attributes.
			final String imgId = matcher.group(2);
			final String imgSrc = matcher.group(3);
			final String imgWidth= matcher.group(4);
			final String imgHeight=matcher.group(5);
			final String imgComp=matcher.group(6);
				
			String imageSizeStyle = "";
			
			// first we try to compute a size if original size
			if(!imgWidth.isEmpty() && !imgHeight.isEmpty()){
				// The digits can be empty but are never signed; a value too large for an int makes
				// parseInt throw.
				int originalWidth = Integer.parseInt(imgWidth);
				int originalHeight = Integer.parseInt(imgHeight);
			
					
				float originalRatio = ((float)originalWidth/(float)originalHeight);
				Object[] params = new Object[]{"found image src",imgSrc,"width",originalWidth,"height",originalHeight,"ratio",originalRatio};
				PearlUtils.toLogString(params);
			
				final boolean shouldBeWrapped = shouldFirstImageBeWrapped && this.firstImagePending;	
			
				int resultWidth = 0 ;
				int resultHeight = 0;
			
				float density = ViewUtils.zoomScale;
			    Object[] zoomDensity = new Object[]{"density",density};
			    PearlUtils.toLogString(zoomDensity);
			    
			    // For example, with width 600, availableWidth 400 and density 1 this gives 1.5,
			    // which takes the full-width branch: width 400, and height 400/ratio.
			    float widthRatio = (float)originalWidth/(float)availableWidth*density;
			    
			    float heightRatio = 0.0f*density;
			    
				// Wrapped example: availableWidth 400 with the padding of 25 gives (375)*0.5 =
				// 187.5, so the width is 187; a 600x400 image (ratio 1.5) then gets height 124.
				if(shouldBeWrapped){
					imageSizeStyle = " style=\"float: left; margin-bottom: 0.7em; margin-right: "+ScrapRewritingTask.PADDING_IMG+"px;\"";
					float wantedViewportWidth = (float)(availableWidth-ScrapRewritingTask.PADDING_IMG)*0.5f;
					float wantedImageWidthPixels = wantedViewportWidth/density;
					resultWidth = (int) wantedImageWidthPixels;
					resultHeight = (int)(resultWidth/originalRatio);
		
				}else{
						PearlUtils.toLogString("widthRatio and heightRatio",widthRatio,heightRatio);
		
						float maxRatio = 0.6f;
				if(widthRatio > 0.75f && heightRatio <= 0.75f){
						PearlUtils.toLogString("full width");
						float wantedViewportWidth = (float)(availableWidth);
						float wantedImageWidthDensityIndependant = wantedViewportWidth/density;
						resultWidth = (int) wantedImageWidthDensityIndependant;
						resultHeight = (int) (resultWidth/originalRatio);	
						// The fullWidth class is added only when the scaled offset is off;
						// otherwise the tag gets no style.
						if(!ViewUtils.useScaledOffset){
							imageSizeStyle = " class=\"fullWidth\"";
						}
				} else if (heightRatio >= 1.0f) {
						PearlUtils.toLogString("constrained by height");
						float wantedImageHeightDensityIndependant = (float)(availableHeight)/density;
						resultHeight = (int) wantedImageHeightDensityIndependant;
						resultWidth = (int)(resultHeight * originalRatio);	
				} else {
					float wantedImageWidthDensityIndependant;
					// Tiers: a widthRatio above 0.6 gives 80% of availableWidth, above 0.4 gives
					// 60%, above 0.25 gives 40%, and anything lower keeps the original width; each
					// is divided by density. For example, 200 against 400 at density 1 is 0.5, so
					// the width is 240.
					if(widthRatio>maxRatio){
							PearlUtils.toLogString("ratio 0.8");
							maxRatio = 0.8f;
							float wantedViewportWidth = (float)(availableWidth)*maxRatio;
							wantedImageWidthDensityIndependant = wantedViewportWidth/density;
					}else if (widthRatio>0.4f){ 
								PearlUtils.toLogString("ratio 0.6");
								float wantedViewportWidth = (float)(availableWidth)*maxRatio;
								wantedImageWidthDensityIndependant = wantedViewportWidth/density;
					}else if (widthRatio>0.25f){
								PearlUtils.toLogString("ratio 0.4");
								float wantedViewportWidth = (float)(availableWidth)*0.4f;
								wantedImageWidthDensityIndependant = wantedViewportWidth/density;
					} else {
								PearlUtils.toLogString("original size");
								wantedImageWidthDensityIndependant = (float)(originalWidth)/density;
					}
					resultWidth = (int) wantedImageWidthDensityIndependant;
					resultHeight = (int) (resultWidth/originalRatio);
				}
				
					
				}

			String imgTranslatedSrc = imgSrc;

			try {
				
					// On a malformed src the catch below logs it and the original src is kept.
					imgTranslatedSrc=resolveLocalUrl(imgSrc);
				
			} catch (MalformedURLException e) {
				PearlUtils.logSerializablePair("unable to get url from img src", imgSrc);
			}
			
			PearlUtils.toLogString("result width",resultWidth,"height",resultHeight,"style",imageSizeStyle);	
			
			// The id, when captured, is written back exactly, including any quotes. The remaining
			// attributes follow the new size.
			result="<img " + (imgId != null ? "id=" + imgId : "") + imageSizeStyle + " src=\"" + imgTranslatedSrc + "\" width=\"" + resultWidth
					+ "\" height=\"" + resultHeight + "\"" + imgComp + ">";
			// Set here only, so a leading image without both dimensions does not consume the wrap.
			this.firstImagePending = false;
				
			}else{
				// Tags without both dimensions keep every attribute; each src="..." in the tag is
				// replaced with the resolved address.
				try {
					String imgNotTranslatedSrc = resolveLocalUrl(imgSrc);
					// quoteReplacement keeps any $ or backslash in the address literal.
					result=matcher.group(0).replaceAll("src=\"(.*?)\"",  Matcher.quoteReplacement("src=\"" + imgNotTranslatedSrc + "\""));
				} catch (MalformedURLException e) {
					PearlUtils.logSerializablePair("unable to get url from img src", imgSrc);
					result=matcher.group(0);
				}
						
			}
				textBuffer.append(result);
		}
		// Copies the html that follows the last matched tag.
		matcher.appendTail(textBuffer);
		return textBuffer.toString();
	}

	public static String resolveLocalUrl(String imgSrc) throws MalformedURLException {
		String result;
		// Throws for a src with no known protocol, such as a relative path; both callers above
		// catch this.
		URL imgURL = new URL(imgSrc);
		final String localScrapUri = SessionManager.instance.userActionHandler.findLocalFile(imgURL);
		// A null from findLocalFile means no local copy, so the remote address is returned
		// unchanged.
		if (localScrapUri != null) {
			// Encoded as one path segment: the provider decodes it back (Uri.getPath), while the
			// "//" of a raw address would be collapsed on its way to the provider.
			result="content://" +CONTENT_AUTHORITY+"/"+Uri.encode(localScrapUri);
			PearlUtils.toLogString("File found, prefering local file", result, "instead of distant file", imgURL);
		}else{
			PearlUtils.toLogString("Local file not found", imgSrc);
			result = imgSrc;
		}
		return result;
	}
	
	

}
