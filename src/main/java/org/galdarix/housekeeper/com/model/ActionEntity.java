/*
 * Holds an action id paired with an Android Bundle of extra values. It also holds a nested enum of
 * bottom-bar states, where each constant carries an int id that starts equal to its declaration
 * position.
 */
package org.galdarix.housekeeper.com.model;

import android.os.Bundle;

public class ActionEntity {
    private int actionId;

    public Bundle bundle;

    public int getActionId() {
        return actionId;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;

    }

    public enum BottomStatus {//底部状态
        HOME(0), NEW(1), MY(2), NEWSCOUNT(3), NONEWS(4), LOADING(5);
        BottomStatus(int id) {
            this.id = id;
        }

        private int id;

        public int getId() {
            return id;
        }

        /**
         * Enum constants are single shared instances, so changing an id here changes it for every
         * user of that constant for the rest of the process.
         */
        public void setId(int id) {
            this.id = id;
        }
    }
}
