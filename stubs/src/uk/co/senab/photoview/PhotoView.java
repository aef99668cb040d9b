// Stand-in for PhotoView (uk.co.senab.photoview), a zoomable image view that no Maven registry reached
// here serves: it shows its picture like a plain ImageView, without pinch zoom.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
