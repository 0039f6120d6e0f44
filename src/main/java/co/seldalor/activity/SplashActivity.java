/*
 * Entry screen that either forwards straight to an order screen when started with an orderId
 * extra, or shows a full-screen splash and opens the main screen after 1750 ms. Both paths start
 * the next activity and then finish this one. A back press or an orderId that arrives later
 * removes the pending main-screen launch from the handler.
 */
package co.seldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import co.easy.photo.print.walgreens.R;
import timber.log.Timber;

public class SplashActivity extends AppCompatActivity {

  private Handler handler;
  /**
   * NEW_TASK with CLEAR_TASK leaves the main screen alone in a fresh task, and postSplash marks
   * where the launch came from.
   */
  private Runnable launchMainRunnable = new Runnable() {
    @Override public void run() {
      Intent intent = new Intent(SplashActivity.this, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra("postSplash", true);
      startActivity(intent);
      ActivityCompat.finishAfterTransition(SplashActivity.this);
    }
  };

  @Override public void onCreate(Bundle savedInstanceState) {
    Timber.d("onCreate()");
    super.onCreate(savedInstanceState);

    // check if we have an intent to open an activity
    if (handleIntent(getIntent())) {
      // we have a valid intent
      return;
    }

    // show the splash and open the main screen after 1.75 seconds
    setContentView(R.layout.activity_splash);
    findViewById(R.id.splash_content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    handler = new Handler();
    handler.postDelayed(launchMainRunnable, 1750L);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // handler stays null when onCreate returned early for an orderId, so it is checked before use.
    if (handler != null) {
      handler.removeCallbacks(launchMainRunnable);
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    Timber.d("onNewIntent()");
    super.onNewIntent(intent);
    // The result is ignored here: without an orderId the running splash just keeps its pending
    // launch.
    handleIntent(intent);
  }

  /**
   * Returns true only when an orderId extra is non-null and the order screen was started.
   */
  private boolean handleIntent(Intent intent) {
    Timber.d("handleIntent()");

    String orderId = intent.getStringExtra("orderId");
    if (orderId != null) {
      Timber.d("handleIntent() - orderId = %s", orderId);

      // An orderId reaching a running splash cancels its pending main screen, whose CLEAR_TASK
      // would otherwise replace the order.
      if (handler != null) {
        handler.removeCallbacks(launchMainRunnable);
      }

      Intent i = new Intent(this, OrderActivity.class);
      i.putExtra("orderId", orderId);

      // The order screen is started on top of the parent activities declared for it, so going back
      // from it lands on a parent instead of leaving the app.
      startActivities(TaskStackBuilder.create(this).addNextIntentWithParentStack(i).getIntents());
      ActivityCompat.finishAfterTransition(this);

      return true;
    } else {
      Timber.d("handleIntent() - orderId is null!");
    }

    return false;
  }
}
