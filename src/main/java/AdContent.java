/**
 * Contains an individual ad.
 * 
 */
public final class AdContent {

	private String type;
	private Object content;
	
	/**
	 * Constructs and returns an AdContent object.
	 * 
	 * @param type The type - "image" for an image ad, 
	 * otherwise a text ad
	 * 
	 * @param content An Image object if type is "image", 
	 * otherwise a String object
	 */
	public AdContent(String type, Object content) {
		// Only the exact type "image" marks an image ad. Any other value, null included, means the
		// content is expected to be a String.
		this.type = type;
		this.content = content;
	}
	
	/**
	 * Returns the type, which is the same as the type passed to the constructor.
	 * It tells you what type of ad it is.
	 */
	public final String getType() {
		return type;
	}
	
	/**
	 * Returns the content.
	 * If type is "image", it will return an Image object.
	 * Otherwise it will return a String object.
	 */
	public final Object getContent() {
		return content;
	}
	
}
