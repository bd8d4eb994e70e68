/*
 * Maps an action label back to its drawable icon by comparing the label with eight localized
 * string resources, one after another.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.zaldator.m18common.R;

public class ActionIconResolver {

    /**
     * Each branch reads the string from the context at call time, so a label matches in whatever
     * locale the resources currently resolve to. A null actionText matches nothing, because equals
     * is called on the resource string.
     */
    public static int getActionIcon(Context context, String actionText) {
        if (context.getString(R.string.m18common_action1).equals(actionText)){
            return R.drawable.m18common_ic_select_all;
        }else if (context.getString(R.string.m18common_action2).equals(actionText)){
            return R.drawable.m18common_ic_unselect_all;
        }else if (context.getString(R.string.m18common_action3).equals(actionText)){
            return R.drawable.m18common_ic_delete;
        }else if (context.getString(R.string.m18common_action4).equals(actionText)){
            return R.drawable.m18common_ic_mark_as_unread;
        }else if (context.getString(R.string.m18common_action5).equals(actionText)){
            return R.drawable.m18common_ic_mark_as_read;
        }else if (context.getString(R.string.m18common_action6).equals(actionText)){
            return R.drawable.m18common_ic_show_all;
        }else if (context.getString(R.string.m18common_action7).equals(actionText)){
            return R.drawable.m18common_ic_show_read;
        }else if (context.getString(R.string.m18common_action8).equals(actionText)){
            return R.drawable.m18common_ic_show_unread;
        }
        // Any label outside the eight returns 0, which callers must read as "no icon" rather than
        // as a resource id.
        return 0;
    }
}
