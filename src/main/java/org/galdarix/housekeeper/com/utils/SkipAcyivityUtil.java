/*
 * Posts one shared ActionEntity on the default EventBus. Each method changes one field and reposts
 * the same object, so a set bundle stays after skip(position) and an action id stays after
 * skip(bundle).
 */
package org.galdarix.housekeeper.com.utils;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.galdarix.housekeeper.com.model.ActionEntity;

/**
 * 切换activity
 */

public class SkipAcyivityUtil {

    private ActionEntity event = new ActionEntity();

    public void skip(ActionEntity.BottomStatus position) {
        event.setActionId(position.getId());
        EventBus.getDefault().post(event);
    }

    public void skipInt(int position){
        event.setActionId(position);
        EventBus.getDefault().post(event);
    }

    public void skip(Bundle bundle) {
        event.setBundle(bundle);
        EventBus.getDefault().post(event);
    }
}
