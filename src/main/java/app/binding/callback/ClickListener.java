package app.binding.callback;

import android.view.View;

/**
 * Click listener of a binding: hands the click on to the binding's onCallback with the id the
 * binding gave it.
 */
public final class ClickListener implements View.OnClickListener {
  final ClickCallback mListener;
  final int mSourceId;

  public ClickListener(ClickCallback listener, int sourceId) {
    mListener = listener;
    mSourceId = sourceId;
  }

  @Override
  public void onClick(View callbackArg_0) {
    mListener.onCallback(mSourceId, callbackArg_0);
  }

  public interface ClickCallback {
    void onCallback(int sourceId, View callbackArg_0);
  }
}
