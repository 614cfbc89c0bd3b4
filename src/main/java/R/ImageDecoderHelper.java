/*
 * Applies a fixed allocator constant to the given ImageDecoder.
 */
package R;

import android.graphics.ImageDecoder;

public final class ImageDecoderHelper {
    public static void setDecoderAllocator(ImageDecoder imageDecoder){
        imageDecoder.setAllocator(3);
    }
}
