package result;

import androidx.activity.result.ActivityResultCallback;

/** An activity result callback, for any contract, whose result goes to onResult. */
@SuppressWarnings("rawtypes")
public interface ResultCallback extends ActivityResultCallback {
    void onResult(Object result);

    @Override
    default void onActivityResult(Object result) {
        onResult(result);
    }
}
