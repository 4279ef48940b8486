/* Stand-in for QBadgeView's Badge (not served): a number or dot badge on a target view. */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge setBadgeNumber(int badgeNum);

    Badge setBadgeText(String badgeText);

    void hide(boolean animate);

    Badge bindTarget(View view);
}
