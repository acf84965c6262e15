package unnamed;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/** A video cover fills its frame (centre crop). */
public class CoverTransformation extends CenterCrop {
}
