/*
 * Menu entries as subclasses of one abstract base, each carrying one menu resource id from R. Each
 * of the four subclasses exposes a shared INSTANCE.
 */
package me.sync.callerid;

import me.sync.sdkcallerid.R;

public abstract class MenuItem {
    public final int menuItemId;

    /**
     * MenuItem does not override equals, so compare items by menuItemId or by identity with the
     * INSTANCE constants. A second object made through a public constructor is not equal to
     * INSTANCE.
     */
    public MenuItem(int id) {
        this.menuItemId = id;
    }

    public static final class WhyAmISeeingThisItem extends MenuItem {
        public static final MenuItem.WhyAmISeeingThisItem INSTANCE = new MenuItem.WhyAmISeeingThisItem();
        public WhyAmISeeingThisItem() {
            super(R.id.cid_why_am_i_seeing_this);
        }
    }

    public static final class HideSpamBlockerItem extends MenuItem {
        public static final MenuItem.HideSpamBlockerItem INSTANCE = new MenuItem.HideSpamBlockerItem();
        public HideSpamBlockerItem() {
            super(R.id.cid_hide_spam_blocker);
        }
    }

    public static final class DoNotShowItem extends MenuItem {
        public static final MenuItem.DoNotShowItem INSTANCE = new MenuItem.DoNotShowItem();
        public DoNotShowItem() {
            super(R.id.cid_do_not_show);
        }
    }

    public static final class MenuSettingsItem extends MenuItem {
        public static final MenuItem.MenuSettingsItem INSTANCE = new MenuItem.MenuSettingsItem();
        public MenuSettingsItem() {
            super(R.id.cid_menu_settings);
        }
    }
}
