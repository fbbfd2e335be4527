// Stand-in for the loading-animation library, which no registry serves: a plain ImageView.
package app.dinus.com.loadingdrawable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoadingView extends ImageView {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
