/*
 * Base activity that chooses slide transition animations from a launch state and, when the user
 * leaves, saves the cart and publishes its photo count.
 */
package co.seldalor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.easy.photo.print.walgreens.R;
import co.seldalor.model.Cart;

import com.onesignal.OneSignal;
import com.uxcam.UXCam;

import me.leolin.shortcutbadger.ShortcutBadger;
import timber.log.Timber;

public class RootActivity extends AppCompatActivity {

  /**
   * After a fresh onCreate it is 1; after a restored onCreate, or once a fresh one has had its
   * first onStart, it is 2, and only then does onStart play the right-hand slide.
   */
  private int launchState = 0;
  private boolean isUserLeaving = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    UXCam.startWithKey("YOUR_UXCAM_APP_KEY");
    launchState = 1;
    if (savedInstanceState == null) {
      overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    } else {
      launchState = 2;
    }
  }

  @Override protected void onStart() {
    super.onStart();
    // Example: a fresh launch goes 1 to 2 here with no animation, and a later restart finds 2 and
    // slides right; a restored instance is already 2 on its first onStart.
    if (launchState > 1) {
      overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    } else if (launchState == 1) {
      launchState++;
    }
  }

  @Override public void onResume() {
    super.onResume();
    isUserLeaving = false;
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override protected void onUserLeaveHint() {
    Timber.d("onUserLeaveHint()");
    super.onUserLeaveHint();
    isUserLeaving = true;
    Cart.getInstance().saveCart();
    ShortcutBadger.applyCount(this, Cart.getInstance().getPhotoCount());
    OneSignal.sendTag("photo selected", String.valueOf(Cart.getInstance().getPhotoCount()));
  }
}
