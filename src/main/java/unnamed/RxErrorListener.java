package unnamed;

import android.content.Context;

import com.fenririx.Logger;

import io.reactivex.functions.Consumer;

/** Takes the errors of session tracking's Rx work: logged, never thrown. */
public class RxErrorListener implements Consumer<Throwable> {
    public final Context context;

    public RxErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void accept(Throwable throwable) {
        Logger.error("GLGM:Rx", throwable);
    }
}
