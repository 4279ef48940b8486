package org.galdarix.housekeeper.com;

import org.galdarix.housekeeper.com.model.GaoEntity;

/**
 * 全局状态
 */
public class Constants {
    /**
     * The last location; null until LocationService has reported one.
     */
    public static GaoEntity gaoEntity;
}
