package libs.viiddeeditor.ui.components.crop;

/**
 * Selects which crop layout CropFragment inflates.
 */
public enum CropPreset {
	/** regular image crop */
	RECT,
	/** oval image crop */
	CIRCULAR,
	/** customized image overlay */
	CUSTOMIZED_OVERLAY,
	/** customized min/max limits */
	MIN_MAX_OVERRIDE,
	/** scale type center inside */
	SCALE_CENTER_INSIDE,
	/** custom options, shown with the rectangular layout */
	CUSTOM,

}
