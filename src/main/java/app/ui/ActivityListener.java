/*
 * Routes two callbacks into MainActivity: an earned reward sets its adLoaded flag, and an item
 * click passes the clicked value to openEditActivity.
 */
package app.ui;

import com.ralranor.autopastekey.activities.MainActivity;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import touch.ItemClicks;

public final class ActivityListener implements OnUserEarnedRewardListener, ItemClicks.OnItemClickListener {
   public final MainActivity activity;

   public ActivityListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onUserEarnedReward(RewardItem result) {
      // The reward item is ignored; only the flag changes.
      this.activity.adLoaded = true;
   }

   @Override
   public void onItemClicked(int value) {
      this.activity.openEditActivity(value);
   }
}
