// Stand-in for the Tencent GDT ad SDK (com.qq.e): a native express ad view holding a numbered
// placeholder; render reports render success and exposure, a tap reports a click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdPlaceholder;
import com.qq.e.comm.util.AdTask;

public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdTask task = new AdTask();

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener, int number) {
        super(context);
        this.listener = listener;
        addView(AdPlaceholder.create(context, "信息流广告 " + number, 100));
        setOnClickListener(v -> listener.onADClicked(this));
    }

    /**
     * Exposure follows render at once here, whereas the GDT SDK reports it when the view comes
     * into sight.
     */
    public void render() {
        task.post(() -> listener.onRenderSuccess(this), () -> listener.onADExposure(this));
    }

    public void destroy() {
        task.destroy();
    }
}
