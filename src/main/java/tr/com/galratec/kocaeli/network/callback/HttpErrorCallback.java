/*
 * Turns each failure kind that CallbackCall detects into a report to a ServiceErrorCallback,
 * optionally with an alert of its own. Every handler keeps the same order. First it calls
 * handleResult with type 1 and showDialog false, so ServiceErrorCallback shows no dialog itself.
 * Then, if showDialog is set, it posts an alert to the main looper. Last it calls onFinished(true,
 * code). The success path, onResponse from ResponseCallback, is left to subclasses.
 */
package tr.com.galratec.kocaeli.network.callback;

import android.content.Context;
import android.os.Handler;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.IOException;

import retrofit2.Response;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.results.ResultStatus;
import tr.com.galratec.kocaeli.dialog.DialogManager;

public abstract class HttpErrorCallback<T> implements ResponseCallback<T> {
  /**
   * Receives every failure report and must be non-null, because each handler calls it without a
   * check.
   */
  private ServiceErrorCallback<T> callback;
  private Context context;
  /**
   * When true, each handler shows its own alert; the constructor always replaces the false
   * initializer.
   */
  private boolean showDialog = false;

  protected HttpErrorCallback(Context context, ServiceErrorCallback callback, boolean showDialog) {
    this.context = context;
    this.showDialog = showDialog;
    this.callback = callback;
  }

  public void onServerError(final Response<?> response) {
    callback.handleResult(response.code(), response.message(), 1, false, null);

    if (showDialog) {
      // Posting to the main looper lets this handler run on any thread, since Android views may
      // only be touched on the main thread.
      Handler handler = new Handler(context.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          DialogManager.getInstance(context).showAlert(context.getString(R.string.server_error), response.message(), SweetAlertDialog.ERROR_TYPE);
        }
      });
    }

    // onFinished is called on the current thread without waiting for the posted alert.
    callback.onFinished(true, response.code());
  }

  public void onClientError(final Response<?> response) {
    callback.handleResult(response.code(), response.message(), 1, false, null);

    if (showDialog) {
      Handler handler = new Handler(context.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          DialogManager.getInstance(context).showAlert(context.getString(R.string.client_error), response.message(), SweetAlertDialog.ERROR_TYPE);
        }
      });
    }

    callback.onFinished(true, response.code());
  }

  public void onUnauthenticated(final Response<?> response) {
    callback.handleResult(response.code(), response.message(), 1, false, null);

    if (showDialog) {
      Handler handler = new Handler(context.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          DialogManager.getInstance(context).showAlert(context.getString(R.string.unauthenticated_error), response.message(), SweetAlertDialog.ERROR_TYPE);
        }
      });
    }

    callback.onFinished(true, response.code());
  }


  public void onResultStatus(final ResultStatus result) {
    // Here the code and message come from the decoded 5xx body, and the alert uses the server's
    // messageType as its dialog type.
    callback.handleResult(result.statusCode, result.message, 1, false, null);

    if (showDialog) {
      Handler handler = new Handler(context.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          DialogManager.getInstance(context).showAlert(context.getString(R.string.bilgilendirme), result.message, result.messageType);
        }
      });
    }

    callback.onFinished(true, result.statusCode);
  }

  public void onNetworkError(final IOException exception) {
    // With no HTTP status available, the exception's hash code stands as the error code, both here
    // and in onFinished.
    callback.handleResult(exception.hashCode(), exception.getLocalizedMessage(), 1, false, null);
    if (showDialog) {
      Handler handler = new Handler(context.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          DialogManager.getInstance(context).showAlert(context.getString(R.string.network_error), exception.getLocalizedMessage(), SweetAlertDialog.ERROR_TYPE);
        }
      });
    }

    callback.onFinished(true, exception.hashCode());
  }

  public void onUnexpectedError(final Throwable throwable) {
    callback.handleResult(throwable.hashCode(), throwable.getLocalizedMessage(), 1, false, null);

    if (showDialog) {
      Handler handler = new Handler(context.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          DialogManager.getInstance(context).showAlert(context.getString(R.string.unexpected_error), throwable.getLocalizedMessage(), SweetAlertDialog.ERROR_TYPE);
        }
      });
    }

    callback.onFinished(true, throwable.hashCode());
  }
}
